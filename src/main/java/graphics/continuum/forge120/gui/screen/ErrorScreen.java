/*
 * Shows an error message wrapped to the screen width less 40 and centred vertically, with a Back
 * button; m_7379_ also goes back.
 */
package graphics.continuum.forge120.gui.screen;

import graphics.continuum.forge120.gui.FocalGuiUtils;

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
        // Wrapping uses the current f_96543_ each time m_7856_ runs.
        this.errorMessageWrapped = FocalGuiUtils.wrapText(Collections.singletonList(errorMessage), Minecraft.m_91087_().f_91062_, f_96543_ - 40);

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> {
            this.returnToPreviousScreen();
        }).m_252794_(f_96543_ / 2 - 60, f_96544_ - 25).m_253046_(120, 20).m_253136_());
    }

    @Override
    public void m_86600_() {

    }

    @Override
    protected void preDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);
        assert this.f_96541_ != null;
        // Starts half the block's height above centre. With 3 lines and an f_92710_ of 10 the
        // start is -15, so the lines land at -15, -5 and 5 from f_96544_ / 2.
        int offset = -errorMessageWrapped.size() * f_96541_.f_91062_.f_92710_ / 2;
        for(Component component : errorMessageWrapped){
            guiGraphics.m_280137_(f_96547_, component.getString(), f_96543_ / 2, f_96544_ / 2 + offset, 0xFFFFFF);
            offset += f_96541_.f_91062_.f_92710_;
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
