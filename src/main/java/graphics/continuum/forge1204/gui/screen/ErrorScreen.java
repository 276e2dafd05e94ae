/*
 * Shows one error message wrapped to f_96543_ - 40 and stacked vertically around f_96544_ / 2,
 * with a Back button; both the button and the close action return to the previous screen.
 */
package graphics.continuum.forge1204.gui.screen;

import graphics.continuum.forge1204.gui.FocalGuiUtils;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ErrorScreen extends GuiScreen {
    private final String errorMessage;

    private List<Component> errorMessageWrapped;

    public ErrorScreen(Screen previousScreen, String errorMessage) {
        super(previousScreen, Component.m_237113_("Error"));

        this.errorMessage = errorMessage;
    }

    @Override
    protected void m_7856_() {
        // Wrapping happens here rather than per frame, so it is redone only when m_7856_ runs
        // again.
        this.errorMessageWrapped = FocalGuiUtils.wrapText(Collections.singletonList(this.errorMessage),
                Minecraft.m_91087_().f_91062_, this.f_96543_ - 40);

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> {
            this.returnToPreviousScreen();
        }).m_252794_(this.f_96543_ / 2 - 60, this.f_96544_ - 25).m_253046_(120, 20).m_253136_());
    }

    @Override
    public void m_86600_() {

    }

    @Override
    protected void preDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics, mouseX, mouseY, partialTicks);

        // Checked only when assertions are enabled.
        assert this.f_96541_ != null;

        // Starts half the block's height above f_96544_ / 2: three lines with f_92710_ at 9 give
        // -27 / 2 = -13, so the lines sit at -13, -4 and 5.
        int offset = -this.errorMessageWrapped.size() * this.f_96541_.f_91062_.f_92710_ / 2;

        for (Component line : this.errorMessageWrapped) {
            guiGraphics.m_280137_(this.f_96547_, line.getString(), this.f_96543_ / 2, this.f_96544_ / 2 + offset, 0xFFFFFF);

            offset += this.f_96541_.f_91062_.f_92710_;
        }
    }

    @Override
    protected void postDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {

    }

    @Override
    public void m_7379_() {
        this.returnToPreviousScreen();
    }
}
