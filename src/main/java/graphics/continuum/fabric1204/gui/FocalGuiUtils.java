/*
 * Static helpers for the GUI: one draws a filled rectangle whose colour runs from a start colour
 * along the top edge to an end colour along the bottom edge, and one turns plain strings into
 * wrapped text lines that fit a pixel width for a given font. Neither keeps state between calls.
 */
package graphics.continuum.fabric1204.gui;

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
    public static void drawGradientRect(int left, int top, int right, int bottom, Vector4f startColor, Vector4f endColor) {
        RenderSystem.enableDepthTest();
        // Blending is switched on only for this draw and switched off again after the tessellator
        // call, so callers get blending back in its off state.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);

        // The two top corners take startColor and the two bottom corners endColor, so colour
        // varies only vertically; the corners go right-top, left-top, left-bottom, right-bottom to
        // form one closed quad.
        buffer.method_22912(right, top, 0).method_22915(startColor.x, startColor.y, startColor.z, startColor.w).method_1344();
        buffer.method_22912(left, top, 0).method_22915(startColor.x, startColor.y, startColor.z, startColor.w).method_1344();
        buffer.method_22912(left, bottom, 0).method_22915(endColor.x, endColor.y, endColor.z, endColor.w).method_1344();
        buffer.method_22912(right, bottom, 0).method_22915(endColor.x, endColor.y, endColor.z, endColor.w).method_1344();

        tessellator.method_1350();
        RenderSystem.disableBlend();
    }

    public static List<class_2561> wrapText(List<String> description, class_327 font, int maxLineLength) {
        final List<class_2561> wrapped = Lists.newArrayList();
        for (String line : description) {
            // A null input line yields a null output entry rather than being skipped, so each null
            // keeps its place in the result.
            if (line == null) {
                wrapped.add(null);
                continue;
            }
            class_2561 chat = class_2561.method_43470(line);
            // With a negative maxLineLength nothing is added for a non-null line, so the result
            // then holds only the null entries.
            if (maxLineLength >= 0) {
                // Each wrapped piece is rebuilt from its plain string, so one input line can
                // become several output lines, none longer than maxLineLength pixels.
                font.method_27527().method_27495(chat, maxLineLength, class_2583.field_24360).forEach(iTextProperties -> wrapped.add(class_2561.method_43470(iTextProperties.getString())));
            }
        }
        return wrapped;
    }
}
