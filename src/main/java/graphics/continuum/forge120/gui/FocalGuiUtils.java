/*
 * Static drawing and text helpers for the Forge GUI screens. One helper draws a filled rectangle
 * that blends between two colours; the other splits strings into display components no wider than
 * a given limit.
 */
package graphics.continuum.forge120.gui;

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
     * Draws one quad whose top edge uses startColor and whose bottom edge uses endColor, so the
     * colour changes from top to bottom. Each colour's x, y, z and w components are passed in that
     * order.
     */
    public static void drawGradientRect(
            int left,
            int top,
            int right,
            int bottom,
            Vector4f startColor,
            Vector4f endColor) {
        // Blending has to be on before the vertices are written so that the colours' fourth
        // component takes effect; blending is turned off again at the end.
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tessellator = Tesselator.m_85913_();
        BufferBuilder buffer = tessellator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The vertices go in the order top-right, top-left, bottom-left, bottom-right. Both top
        // vertices get startColor and both bottom vertices get endColor.
        buffer.m_5483_(right, top, 0)
                .m_85950_(startColor.x, startColor.y, startColor.z, startColor.w)
                .m_5752_();
        buffer.m_5483_(left, top, 0)
                .m_85950_(startColor.x, startColor.y, startColor.z, startColor.w)
                .m_5752_();
        buffer.m_5483_(left, bottom, 0)
                .m_85950_(endColor.x, endColor.y, endColor.z, endColor.w)
                .m_5752_();
        buffer.m_5483_(right, bottom, 0).m_85950_(endColor.x, endColor.y, endColor.z, endColor.w)
                .m_5752_();
        tessellator.m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Produces one component per piece the font returns for each input string, so the result can
     * hold more entries than the input.
     */
    public static List<Component> wrapText(List<String> description, Font font, int maxLineLength) {
        List<Component> wrapped = Lists.newArrayList();
        for (String line : description) {
            // A null input line is kept as a null element rather than dropped.
            if (line == null) {
                wrapped.add(null);
                continue;
            }
            Component chat = Component.m_237113_(line);
            if (maxLineLength >= 0) {
                // Passes the line and maxLineLength to the font helper, then turns each returned
                // piece back into a literal component holding only its string.
                font.m_92865_().m_92414_(chat, maxLineLength, Style.f_131099_)
                        .forEach(text -> wrapped.add(Component.m_237113_(text.getString())));
            }
        }
        return wrapped;
    }
}
