/*
 * Adds a vertical scroll offset to ScissorPanel: each wheel event inside the panel moves
 * scrollDistance by the subclass's step, then clampScroll bounds it by getMinScroll() and the
 * content height.
 */
package graphics.continuum.fabric120.gui.panel;

import graphics.continuum.fabric120.gui.screen.GuiScreen;

import net.minecraft.class_3532;

public abstract class ScrollPanel extends ScissorPanel {
    protected float scrollDistance;

    public ScrollPanel(GuiScreen parent, int left, int top, int width, int height) {
        super(parent, left, top, width, height);
    }

    protected abstract int getContentHeight();
    protected abstract int getScrollAmount();
    protected abstract int getMinScroll();

    /**
     * The upper bound passed to class_3532.method_15363 is never negative, because Math.max raises
     * a negative getContentHeight() to 0.
     */
    protected float clampScroll() {
        return class_3532.method_15363(scrollDistance, getMinScroll(), Math.max(0, getContentHeight()));
    }

    @Override
    public boolean method_25405(double x, double y) {
        return (int)x >= left && (int)x <= right && (int)y >= top  && (int)y <= bottom;
    }

    /**
     * A zero amount returns false, so GuiScreen.method_25401 goes on to the next child; otherwise,
     * with scroll = 1 and getScrollAmount() = 12, scrollDistance drops by 12 before clampScroll is
     * applied.
     */
    @Override
    public boolean method_25401(double x, double y, double scroll) {
        if (scroll != 0) {
            scrollDistance += -scroll * getScrollAmount();
            scrollDistance = clampScroll();
            return true;
        } else {
            return false;
        }
    }
}
