/*
 * Abstract panel that draws in three subclass hooks; only the middle hook runs between the two
 * guiGraphics calls, the first of which receives the four scissor fields.
 */
package graphics.continuum.fabric1204.gui.panel;

import graphics.continuum.fabric1204.gui.screen.GuiScreen;

import net.minecraft.class_332;

public abstract class ScissorPanel extends GuiFocusablePanel
{
    /**
     * These copy left, top, right and bottom once, right after the super constructor returns, and
     * stay fixed unless a subclass reassigns them.
     */
    protected int scissorLeft = left;
    protected int scissorTop = top;
    protected int scissorRight = right;
    protected int scissorBottom = bottom;

    public ScissorPanel(GuiScreen parent, int left, int top, int width, int height)
    {
        super(parent, left, top, width, height);
    }

    protected abstract void drawPreScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks);

    protected abstract void drawScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks);

    protected abstract void drawPostScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks);

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks)
    {
        // Draw pre-scissor.
        drawPreScissor(guiGraphics, left, top, mouseX, mouseY, partialTicks);

        guiGraphics.method_44379(scissorLeft, scissorTop, scissorRight, scissorBottom);

        // Inside the scissor stage the origin passed is scissorLeft and scissorTop rather than
        // left and top, so a subclass that moves the scissor fields shifts only this stage.
        drawScissor(guiGraphics, scissorLeft, scissorTop, mouseX, mouseY, partialTicks);

        guiGraphics.method_44380();

        drawPostScissor(guiGraphics, left, top, mouseX, mouseY, partialTicks);
    }
}
