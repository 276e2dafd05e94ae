/*
 * Base for the mod's screens: it keeps the core instance and the screen to go back to, wraps the
 * superclass draw between preDraw and postDraw hooks, routes scroll events to the first child
 * under the pointer that takes them, and sends method_25419 back to the previous screen.
 */
package graphics.continuum.fabric120.gui.screen;

import graphics.continuum.FocalEngineCore;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_437;

public abstract class GuiScreen extends class_437 {

    protected final FocalEngineCore modInstance;

    protected final class_437 previousScreen;

    public GuiScreen(class_437 previousScreen, class_2561 titleIn) {
        super(titleIn);
        this.modInstance = FocalEngineCore.getInstance();
        this.previousScreen = previousScreen;
    }

    protected abstract void method_25426();

    public abstract void method_25393();

    protected abstract void preDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks);

    protected abstract void postDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks);

    public FocalEngineCore getModInstance() {
        return modInstance;
    }

    public void returnToPreviousScreen(){
        class_310.method_1551().method_1507(previousScreen);
    }

    /**
     * preDraw runs before the superclass draw and postDraw after it; moving the super call would
     * change which output ends up on top.
     */
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.preDraw(guiGraphics, mouseX, mouseY, partialTicks);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        this.postDraw(guiGraphics, mouseX, mouseY, partialTicks);
    }

    /**
     * Children are tried in method_25396 order; a child under the pointer that returns false lets
     * the loop try the next one, and false comes back when none takes the event.
     */
    public boolean method_25401(double x, double y, double dir) {
        for(class_364 listener : this.method_25396()) {
            if(listener.method_25405(x, y) && listener.method_25401(x, y, dir)) {
                return true;
            }
        }

        return false;
    }

    public void method_25419() {
        this.returnToPreviousScreen();
    }
}
