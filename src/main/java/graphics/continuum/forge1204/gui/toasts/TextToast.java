/*
 * Shows a two-line toast: a title in the colour built from 0x538BC8 at x 7, y 7, and body text in
 * white at x 7, y 17. It stays visible until the delta passed to m_7172_ reaches 5000.
 */
package graphics.continuum.forge1204.gui.toasts;

import graphics.continuum.util.Util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;

public class TextToast implements Toast {
    private final String title;
    private final String body;
    private final int toastWidth;

    private final Minecraft minecraft;
    private final Font fontRenderer;

    private final int titleColor = Util.createHexColor(0x538BC8, 1f);
    private final int bodyColor = Util.createHexColor(1f, 1f, 1f, 1f);

    public TextToast(String title, String body) {
        this.minecraft = Minecraft.m_91087_();
        this.fontRenderer = this.minecraft.f_91062_;

        this.title = title;
        this.body = body;

        // The wider of the two text lines sets the width, plus 10 padding. A 120-wide title over a
        // 90-wide body gives 130.
        int maxTextWidth = Math.max(
                this.fontRenderer.m_92895_(this.title),
                this.fontRenderer.m_92895_(this.body));

        this.toastWidth = maxTextWidth + 10;
    }

    @Override
    public Visibility m_7172_(GuiGraphics guiGraphics, ToastComponent toastGui, long delta) {
        guiGraphics.m_280488_(this.fontRenderer, this.title, 7, 7, this.titleColor);
        guiGraphics.m_280488_(this.fontRenderer, this.body, 7, 17, this.bodyColor);

        // A delta of 4999 still returns SHOW; a delta of 5000 or more returns HIDE.
        return delta >= 5000 ? Visibility.HIDE : Visibility.SHOW;
    }
}
