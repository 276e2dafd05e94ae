package graphics.continuum.fabric120.gui.panel;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.fabric120.gui.FocalGuiUtils;
import graphics.continuum.fabric120.gui.screen.GuiScreen;

import java.util.List;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_362;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_757;

import org.joml.Vector4f;

/**
 * Base panel whose rectangle is fixed at construction. For example, left 10 and width 200 give
 * right 210.
 */
public abstract class GuiFocusablePanel extends class_362 implements class_4068 {

    protected final class_310 client;
    protected final GuiScreen parent;

    protected final int width;
    protected final int height;

    protected final int left;
    protected final int top;
    protected final int right;
    protected final int bottom;

    /**
     * The panel's own children list, exposed through method_25396 and filled through addChild.
     */
    private final List<class_364> children = Lists.newArrayList();

    public GuiFocusablePanel(GuiScreen parent, int left, int top, int width, int height) {
        this.parent = parent;
        this.client = class_310.method_1551();

        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        right = left + width;
        bottom = top + height;
    }

    public abstract void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks);

    public abstract void tick();

    protected void drawGradientBackground(int left, int top, int width, int height) {
        Vector4f gradientColor = new Vector4f(0.06F, 0.06F, 0.06F, 0.75F);
        FocalGuiUtils.drawGradientRect(left, top, left + width, top + height, gradientColor, gradientColor);
    }

    /**
     * Texture coordinates are the screen position divided by 32. The texture therefore repeats
     * every 32 px and stays aligned wherever the panel sits.
     */
    protected void drawDirtBackground(int left, int top, int width, int height) {
        int right = left + width;
        int bottom = top + height;
        class_287 bufferBuilder;
        class_289 tessellator = class_289.method_1348();
        bufferBuilder = tessellator.method_1349();
        RenderSystem.setShader(class_757::method_34543);
        RenderSystem.setShaderTexture(0, class_437.field_44669);
        // Resets the shared shader colour so a tint left by an earlier draw does not carry into
        // this quad.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        float texScale = 32.0f;
        // Corners are emitted bottom-left, bottom-right, top-right, top-left. Vertex colour 32/255
        // darkens the texture.
        bufferBuilder.method_1328(class_293.class_5596.field_27382, class_290.field_1575);
        bufferBuilder.method_22912(left, bottom, 0.0).method_22913(left / texScale, bottom / texScale).method_1336(32, 32, 32, 255).method_1344();
        bufferBuilder.method_22912(right, bottom, 0.0).method_22913(right / texScale, bottom / texScale).method_1336(32, 32, 32, 255).method_1344();
        bufferBuilder.method_22912(right, top, 0.0).method_22913(right / texScale, top / texScale).method_1336(32, 32, 32, 255).method_1344();
        bufferBuilder.method_22912(left, top, 0.0).method_22913(left / texScale, top / texScale).method_1336(32, 32, 32, 255).method_1344();
        tessellator.method_1350();
    }

    /**
     * Returns a list of all child event listeners.
     * This contains click, key, etc. event listeners.
     *
     * @return List of all event listener children of this panel.
     */
    public List<? extends class_364> method_25396() {
        // Returns the live list, so a caller that clears it removes every child of this panel.
        return this.children;
    }

    /**
     * Adds an event listener to this panel's children list.
     *
     * @param child Event listener to add as child of this panel.
     */
    public void addChild(class_364 child) {
        this.children.add(child);
    }

    /**
     * Removes an event listener from this panel's children list.
     *
     * @param child Event listener to remove from this panel's children list.
     */
    public void removeChild(class_364 child) {
        // Only the first matching occurrence is removed. A child that is not in the list, or null,
        // changes nothing.
        this.children.remove(child);
    }

    /**
     * @return The client instance used by this panel.
     */
    public class_310 getClient() {
        return this.client;
    }

    /**
     * @return The parent screen of this panel.
     */
    public GuiScreen getParent() {
        return this.parent;
    }

    /**
     * @return The width span of this panel in pixels.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * @return The height span of this panel in pixels.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * @return The left-most x-position of this panel.
     */
    public int getLeft() {
        return this.left;
    }

    /**
     * @return The top-most y-position of this panel.
     */
    public int getTop() {
        return this.top;
    }

    /**
     * @return The right-most x-position of this panel.
     */
    public int getRight() {
        return this.right;
    }

    /**
     * @return The bottom-most y-position of this panel.
     */
    public int getBottom() {
        return this.bottom;
    }

}
