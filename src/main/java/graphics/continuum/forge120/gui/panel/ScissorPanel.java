/*
 * Draws a panel in three passes: drawPreScissor and drawPostScissor receive the panel's left and
 * top, while drawScissor runs between guiGraphics.m_280588_ and m_280618_ and receives scissorLeft
 * and scissorTop instead. Subclasses supply all three passes and can move the four scissor fields
 * to change the region passed to m_280588_.
 */
package graphics.continuum.forge120.gui.panel;

import graphics.continuum.forge120.gui.screen.GuiScreen;

import net.minecraft.client.gui.GuiGraphics;

public abstract class ScissorPanel extends GuiFocusablePanel {
    /**
     * Field initializers run after the superclass constructor returns, so these copy left, top,
     * right and bottom as that constructor left them.
     */
    protected int scissorLeft = left;
    protected int scissorTop = top;
    protected int scissorRight = right;
    protected int scissorBottom = bottom;

    public ScissorPanel(GuiScreen parent, int left, int top, int width, int height) {
        super(parent, left, top, width, height);
    }

    protected abstract void drawPreScissor(GuiGraphics guiGraphics, int trueLeft, int trueTop, int mouseX, int mouseY, float partialTicks);

    protected abstract void drawScissor(GuiGraphics guiGraphics, int trueLeft, int trueTop, int mouseX, int mouseY, float partialTicks);

    protected abstract void drawPostScissor(GuiGraphics guiGraphics, int trueLeft, int trueTop, int mouseX, int mouseY, float partialTicks);

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        drawPreScissor(guiGraphics, left, top, mouseX, mouseY, partialTicks);
        guiGraphics.m_280588_(scissorLeft, scissorTop, scissorRight, scissorBottom);
        drawScissor(guiGraphics, scissorLeft, scissorTop, mouseX, mouseY, partialTicks);
        guiGraphics.m_280618_();
        drawPostScissor(guiGraphics, left, top, mouseX, mouseY, partialTicks);
    }
}
