/*
 * Shows a two-line toast, title above body, for as long as delta stays under 5000. Each call sets
 * the shader, texture f_94893_ and a white shader colour, draws a 5 * 32 by 32 region of the
 * texture, then draws the title at 7,7 in titleColor and the body at 7,17 in bodyColor.
 */
package graphics.continuum.forge120.gui.toasts;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.util.Util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.renderer.GameRenderer;

public class TextToast implements Toast {

    private final String title;
    private final String body;

    private final int toastWidth;
    private final Minecraft minecraft;
    private final Font fontRenderer;

    private final int titleColor = Util.createHexColor(0x538BC8, 1f);
    private final int bodyColor = Util.createHexColor(1f, 1f, 1f, 1f);

    public TextToast(String title, String body) {
        minecraft = Minecraft.m_91087_();
        fontRenderer = minecraft.f_91062_;

        this.title = title;
        this.body = body;

        int maxTextWidth = Math.max(fontRenderer.m_92895_(this.title), fontRenderer.m_92895_(this.body));

        // toastWidth is the larger m_92895_ value of title and body plus 10; widths of 120 and 90
        // give 130.
        this.toastWidth = maxTextWidth + 10;
    }

    @Override
    public Visibility m_7172_(GuiGraphics guiGraphics, ToastComponent toastGui, long delta) {

        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, f_94893_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        guiGraphics.m_280218_(f_94893_, 0, 0, 0, 0, 5 * 32, 32);

        guiGraphics.m_280488_(toastGui.m_94929_().f_91062_, this.title, 7, 7, this.titleColor);
        guiGraphics.m_280488_(toastGui.m_94929_().f_91062_, this.body, 7, 17, this.bodyColor);

        // Shown while delta is below 5000, hidden from 5000 on.
        return delta >= 5000 ? Visibility.HIDE : Visibility.SHOW;
    }
}
