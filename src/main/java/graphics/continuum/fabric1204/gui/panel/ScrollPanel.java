/*
 * Scroll offset on top of ScissorPanel: wheel input inside the panel bounds changes scrollDistance
 * by the subclass's step, then clampScroll bounds it by getMinScroll() and the content height.
 */
package graphics.continuum.fabric1204.gui.panel;

import graphics.continuum.fabric1204.gui.screen.GuiScreen;

import net.minecraft.class_3532;

public abstract class ScrollPanel extends ScissorPanel
{
    protected float scrollDistance;

    public ScrollPanel(GuiScreen parent, int left, int top, int width, int height)
    {
        super(parent, left, top, width, height);
    }

    protected abstract int getContentHeight();

    protected abstract int getScrollAmount();

    protected abstract int getMinScroll();

    protected float clampScroll()
    {
        // Math.max with 0.0F keeps the upper bound at 0 or above when getContentHeight() is
        // negative.
        return class_3532.method_15363(this.scrollDistance, this.getMinScroll(), Math.max(0.0F, this.getContentHeight()));
    }

    @Override
    public boolean method_25405(double pMouseX, double pMouseY)
    {
        // Inclusive on all four edges, after the pointer coordinates are truncated to int.
        return (int) pMouseX >= this.left && (int) pMouseX <= this.right &&
                (int) pMouseY >= this.top && (int) pMouseY <= this.bottom;
    }

    @Override
    public boolean method_25401(double pMouseX, double pMouseY, double scrolledX, double scrolledY)
    {
        // Only the vertical amount counts; scrolledX is ignored, so a purely horizontal scroll
        // returns false. With scrolledY = -1 and a step of 8, scrollDistance grows by 8 before it
        // is bounded.
        if (scrolledY != 0)
        {
            this.scrollDistance += (float)(-scrolledY * this.getScrollAmount());
            this.scrollDistance = this.clampScroll();
            return true;
        }
        else
        {
            return false;
        }
    }
}
