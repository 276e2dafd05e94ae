package graphics.continuum.fabric120.gui;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_327;
import net.minecraft.class_757;

import org.joml.Vector4f;

public class FocalGuiUtils {

    /**
     * Draw a rectangle with a vertical color gradient. Supports transparency.
     *
     * @param left       Left most position to draw
     * @param top        Top most position to draw
     * @param right      Right most position to draw
     * @param bottom     Bottom most position to draw
     * @param startColor Start color at top
     * @param endColor   End color at bottom
     */
    public static void drawGradientRect(int left, int top, int right, int bottom, Vector4f startColor, Vector4f endColor) {
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Position-color shader matches the vertex format below, in which each vertex carries only
        // position and RGBA.
        RenderSystem.setShader(class_757::method_34540);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
        // Vertices go counter-clockwise from top-right; the top pair takes startColor and the
        // bottom pair endColor, which gives the vertical gradient.
        buffer.method_22912(right, top, 0.0D).method_22915(startColor.x, startColor.y, startColor.z, startColor.w).method_1344();
        buffer.method_22912(left, top, 0.0D).method_22915(startColor.x, startColor.y, startColor.z, startColor.w).method_1344();
        buffer.method_22912(left, bottom, 0.0D).method_22915(endColor.x, endColor.y, endColor.z, endColor.w).method_1344();
        buffer.method_22912(right, bottom, 0.0D).method_22915(endColor.x, endColor.y, endColor.z, endColor.w).method_1344();
        tessellator.method_1350();
        RenderSystem.disableBlend();
    }

    /**
     * Wrap text to fit in a specific GUI width
     *
     * @param description   Description to wrap
     * @param font          Font used
     * @param maxLineLength Maximum line length allowed
     */
    public static List<class_2561> wrapText(List<String> description, class_327 font, int maxLineLength) {
        List<class_2561> wrapped = Lists.newArrayList();
        for (String line : description) {
            // Null lines are passed through as null entries so callers keep the line positions of
            // the input list.
            if (line == null) {
                wrapped.add(null);
                continue;
            }
            class_2561 chat = class_2561.method_43470(line);
            // A negative maxLineLength drops every non-null line entirely, so only null entries
            // survive in the result.
            if (maxLineLength >= 0) {
                // Each wrapped piece is rebuilt as a plain literal from its string, so styling of
                // the split text is not carried over.
                font.method_27527().method_27495(chat, maxLineLength, class_2583.field_24360).forEach(iTextProperties -> {
                    wrapped.add(class_2561.method_43470(iTextProperties.getString()));
                });
            }
        }
        return wrapped;
    }
}
