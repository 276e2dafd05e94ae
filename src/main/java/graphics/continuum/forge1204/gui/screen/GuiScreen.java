/*
 * Base for the mod's screens. It keeps the screen to return to and the engine instance, wraps the
 * superclass draw between preDraw and postDraw, and routes wheel events to the first child under
 * the pointer that accepts them.
 */
package graphics.continuum.forge1204.gui.screen;

import graphics.continuum.FocalEngineCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class GuiScreen extends Screen {
    protected final FocalEngineCore modInstance;

    protected final Screen previousScreen;

    public GuiScreen(Screen previousScreen, Component titleIn) {
        super(titleIn);

        // Fetched once at construction, so subclasses can use it from m_7856_ onward.
        this.modInstance = FocalEngineCore.getInstance();
        this.previousScreen = previousScreen;
    }

    protected abstract void m_7856_();

    public abstract void m_86600_();

    protected abstract void preDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks);

    protected abstract void postDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks);

    public FocalEngineCore getModInstance() {
        return modInstance;
    }

    public void returnToPreviousScreen() {
        Minecraft.m_91087_().m_91152_(this.previousScreen);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.preDraw(guiGraphics, mouseX, mouseY, partialTicks);

        // preDraw runs before the superclass draw and postDraw after it, so what a subclass draws
        // in preDraw is laid down before what the superclass draws.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        this.postDraw(guiGraphics, mouseX, mouseY, partialTicks);
    }

    public boolean m_6050_(double pMouseX, double pMouseY, double scrolledX, double scrolledY) {
        // Children are tried in m_6702_ order. The first one whose m_5953_ accepts the pointer and
        // whose m_6050_ returns true ends the search; otherwise the result is false.
        for (GuiEventListener child : this.m_6702_()) {
            if (child.m_5953_(pMouseX, pMouseY)) {
                if (child.m_6050_(pMouseX, pMouseY, scrolledX, scrolledY)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void m_7379_() {
        this.returnToPreviousScreen();
    }
}
