/*
 * Serves as a base for screens: it holds the FocalEngineCore instance and the screen to return to,
 * and wraps the base draw between preDraw and postDraw. It also routes m_6050_ to the first child
 * that accepts it, and both m_7379_ and returnToPreviousScreen switch back to previousScreen.
 */
package graphics.continuum.forge120.gui.screen;

import graphics.continuum.FocalEngineCore;

import java.util.List;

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

    public void returnToPreviousScreen(){
        Minecraft.m_91087_().m_91152_(previousScreen);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.preDraw(guiGraphics, mouseX, mouseY, partialTicks);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        this.postDraw(guiGraphics, mouseX, mouseY, partialTicks);
    }

    public boolean m_6050_(double x, double y, double dir) {
        List<? extends GuiEventListener> children = this.m_6702_();

        for(GuiEventListener listener : children) {
            // Children are tried in m_6702_ order, and the first one whose m_5953_ and m_6050_
            // both return true ends the loop. A child that declines, such as a ScrollPanel given
            // zero, passes the event on to the next child.
            if(listener.m_5953_(x, y) && listener.m_6050_(x, y, dir)) {
                return true;
            }
        }

        return false;
    }

    public void m_7379_() {
        this.returnToPreviousScreen();
    }
}
