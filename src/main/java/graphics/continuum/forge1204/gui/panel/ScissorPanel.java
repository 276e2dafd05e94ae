/*
 * Draws a panel in three passes: drawPreScissor and drawPostScissor get the panel's own left and
 * top, while drawScissor runs between m_280588_ (given the four scissor bounds) and m_280618_, and
 * takes scissorLeft and scissorTop as its origin.
 */
package graphics.continuum.forge1204.gui.panel;

import graphics.continuum.forge1204.gui.screen.GuiScreen;

import net.minecraft.client.gui.GuiGraphics;

public abstract class ScissorPanel extends GuiFocusablePanel {
    /**
     * The scissor bounds are copied from left, top, right and bottom once, when field initializers
     * run after the superclass constructor returns; later changes to those fields are not followed
     * unless a subclass reassigns these.
     */
    protected int scissorLeft = left;
    protected int scissorTop = top;
    protected int scissorRight = right;
    protected int scissorBottom = bottom;

    public ScissorPanel(GuiScreen parent, int left, int top, int width, int height) {
        super(parent, left, top, width, height);
    }

    protected abstract void drawPreScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks);

    protected abstract void drawScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks);

    protected abstract void drawPostScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks);

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Draw pre-scissor.
        drawPreScissor(guiGraphics, left, top, mouseX, mouseY, partialTicks);

        guiGraphics.m_280588_(scissorLeft, scissorTop, scissorRight, scissorBottom);

        drawScissor(guiGraphics, scissorLeft, scissorTop, mouseX, mouseY, partialTicks);

        guiGraphics.m_280618_();

        drawPostScissor(guiGraphics, left, top, mouseX, mouseY, partialTicks);
    }
}
