/*
 * Abstract panel whose draw runs three subclass hooks in a fixed order, with only the middle hook
 * placed between two guiGraphics calls, the first of which receives the panel's four scissor
 * fields.
 */
package graphics.continuum.fabric120.gui.panel;

import graphics.continuum.fabric120.gui.screen.GuiScreen;

import net.minecraft.class_332;

public abstract class ScissorPanel extends GuiFocusablePanel {
    /**
     * Instance initializers run right after the super constructor returns, so these copy the left,
     * top, right and bottom values set there; later changes to those fields leave the scissor
     * bounds unchanged unless a subclass reassigns these as well.
     */
    protected int scissorLeft = left;
    protected int scissorTop = top;
    protected int scissorRight = right;
    protected int scissorBottom = bottom;

    public ScissorPanel(GuiScreen parent, int left, int top, int width, int height) {
        super(parent, left, top, width, height);
    }

    protected abstract void drawPreScissor(class_332 guiGraphics, int trueLeft, int trueTop, int mouseX, int mouseY, float partialTicks);

    protected abstract void drawScissor(class_332 guiGraphics, int trueLeft, int trueTop, int mouseX, int mouseY, float partialTicks);

    protected abstract void drawPostScissor(class_332 guiGraphics, int trueLeft, int trueTop, int mouseX, int mouseY, float partialTicks);

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
        drawPreScissor(guiGraphics, left, top, mouseX, mouseY, partialTicks);
        guiGraphics.method_44379(scissorLeft, scissorTop, scissorRight, scissorBottom);
        // drawScissor is given scissorLeft and scissorTop as its origin, while the pre and post
        // hooks get left and top; the two pairs match only while the scissor fields keep their
        // initial values.
        drawScissor(guiGraphics, scissorLeft, scissorTop, mouseX, mouseY, partialTicks);
        guiGraphics.method_44380();
        drawPostScissor(guiGraphics, left, top, mouseX, mouseY, partialTicks);
    }
}
