/*
 * Static GUI helpers. drawGradientRect pushes one four-vertex quad through the shared Tesselator
 * with per-corner colours. wrapText turns raw strings into lists of Components, one per wrapped
 * line, for panels that lay text out line by line.
 */
package graphics.continuum.forge1204.gui;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.joml.Vector4f;

public class FocalGuiUtils {

    /**
     * Blend state is set before building so the colour alpha takes effect. Blending is switched
     * off again after drawing, while depth testing stays enabled.
     */
    public static void drawGradientRect(int left, int top, int right, int bottom, Vector4f startColor, Vector4f endColor) {
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tessellator = Tesselator.m_85913_();
        BufferBuilder buffer = tessellator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Corners go right-top, left-top, left-bottom, right-bottom. The top pair takes startColor
        // and the bottom pair takes endColor, so the fill blends from top to bottom.
        buffer.m_5483_(right, top, 0).m_85950_(startColor.x, startColor.y, startColor.z, startColor.w).m_5752_();
        buffer.m_5483_(left, top, 0).m_85950_(startColor.x, startColor.y, startColor.z, startColor.w).m_5752_();
        buffer.m_5483_(left, bottom, 0).m_85950_(endColor.x, endColor.y, endColor.z, endColor.w).m_5752_();
        buffer.m_5483_(right, bottom, 0).m_85950_(endColor.x, endColor.y, endColor.z, endColor.w).m_5752_();
        tessellator.m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * A null entry is copied through as a null element, so the output may hold nulls wherever the
     * input did.
     */
    public static List<Component> wrapText(List<String> description, Font font, int maxLineLength) {
        List<Component> wrapped = Lists.newArrayList();
        for (var line : description) {
            if (line == null)
                wrapped.add(null);
            else {
                Component chat = Component.m_237113_(line);
                if (maxLineLength >= 0) {
                    // Each element yielded for the line is rebuilt with Component.m_237113_ from
                    // its getString() text and appended, so one input string may add several
                    // components.
                    font.m_92865_().m_92414_(chat, maxLineLength, Style.f_131099_).forEach((iTextProperties) ->
                            wrapped.add(Component.m_237113_(iTextProperties.getString()))
                    );
                }
            }
        }
        return wrapped;
    }
}
