/*
 * A base screen that keeps the screen it was opened from and the engine instance, both fixed at
 * construction. Subclasses must supply method_25426 and method_25393, and they draw in two hooks:
 * method_25394 calls preDraw, then the superclass drawing, then postDraw. Going back, through
 * returnToPreviousScreen or method_25419, shows previousScreen again.
 */
package graphics.continuum.fabric1204.gui.screen;

import graphics.continuum.FocalEngineCore;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_437;

public abstract class GuiScreen extends class_437
{
    protected final FocalEngineCore modInstance;

    protected final class_437 previousScreen;

    public GuiScreen(class_437 previousScreen, class_2561 titleIn)
    {
        super(titleIn);

        this.modInstance = FocalEngineCore.getInstance();
        this.previousScreen = previousScreen;
    }

    protected abstract void method_25426();

    public abstract void method_25393();

    protected abstract void preDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks);

    protected abstract void postDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks);

    public FocalEngineCore getModInstance()
    {
        return modInstance;
    }

    public void returnToPreviousScreen()
    {
        class_310.method_1551().method_1507(this.previousScreen);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks)
    {
        this.preDraw(guiGraphics, mouseX, mouseY, partialTicks);

        super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);

        this.postDraw(guiGraphics, mouseX, mouseY, partialTicks);
    }

    public boolean method_25401(double pMouseX, double pMouseY, double scrolledX, double scrolledY)
    {
        // Offers the scroll to each child under the pointer in turn and stops at the first that
        // returns true; returns false when none takes it.
        for (class_364 child : this.method_25396())
        {
            if (child.method_25405(pMouseX, pMouseY))
            {
                if (child.method_25401(pMouseX, pMouseY, scrolledX, scrolledY))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void method_25419()
    {
        this.returnToPreviousScreen();
    }
}
