/*
 * Base for rectangular panels placed on a GuiScreen. It fixes the panel bounds once at
 * construction and derives right and bottom from them. It keeps the list of child event listeners
 * that AbstractContainerEventHandler reads through m_6702_, and that subclasses fill with
 * addChild. It offers a flat translucent fill and a darkened tiled-texture fill as backgrounds.
 * Subclasses supply m_88315_ drawing and a per-tick update.
 */
package graphics.continuum.forge1204.gui.panel;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import graphics.continuum.forge1204.gui.FocalGuiUtils;
import graphics.continuum.forge1204.gui.screen.GuiScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Vector4f;

public abstract class GuiFocusablePanel extends AbstractContainerEventHandler implements Renderable {

    protected final Minecraft client;
    protected final GuiScreen parent;
    protected final int width;
    protected final int height;
    protected final int left;
    protected final int top;
    protected final int right;
    protected final int bottom;

    /**
     * This list backs m_6702_; subclasses change it only through addChild and removeChild.
     */
    private final List<GuiEventListener> children = Lists.newArrayList();

    public GuiFocusablePanel(GuiScreen parent, int left, int top, int width, int height) {
        this.parent = parent;
        this.client = Minecraft.m_91087_();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        // The bounds are final, so a panel at left 10 with width 200 keeps right = 210 for its
        // whole life; a resize needs a new panel.
        this.right = left + width;
        this.bottom = top + height;
    }

    public abstract void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks);

    public abstract void tick();

    protected void drawGradientBackground(int x, int y, int w, int h) {
        // Near-black at 75% alpha, drawn as a flat gradient with equal top and bottom colours.
        Vector4f backgroundColor = new Vector4f(0.06F, 0.06F, 0.06F, 0.75F);
        FocalGuiUtils.drawGradientRect(x, y, x + w, y + h, backgroundColor, backgroundColor);
    }

    // Tiles the dirt texture over the given area, darkened
    protected void drawDirtBackground(int x, int y, int width, int height) {
        int right = x + width;
        int bottom = y + height;

        final Tesselator tesselator = Tesselator.m_85913_();
        final BufferBuilder bufferBuilder = tesselator.m_85915_();

        // Shader, texture (Screen.f_279548_) and a white shader colour are set before the vertices
        // are built, so the draw uses this texture untinted apart from the vertex colour.
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, Screen.f_279548_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // UVs are screen coordinates divided by 32, so the texture repeats every 32 pixels and
        // stays aligned to the screen rather than to the panel; x = 64 maps to u = 2.
        final float scale = 32.0F;

        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Every vertex carries colour 32,32,32 at full alpha, which darkens the texture; the
        // corners go bottom-left, bottom-right, top-right, top-left to form one quad.
        bufferBuilder.m_5483_(x, bottom, 0.0D).m_7421_(x / scale, bottom / scale).m_6122_(32, 32, 32, 255).m_5752_();
        bufferBuilder.m_5483_(right, bottom, 0.0D).m_7421_(right / scale, bottom / scale).m_6122_(32, 32, 32, 255).m_5752_();
        bufferBuilder.m_5483_(right, y, 0.0D).m_7421_(right / scale, y / scale).m_6122_(32, 32, 32, 255).m_5752_();
        bufferBuilder.m_5483_(x, y, 0.0D).m_7421_(x / scale, y / scale).m_6122_(32, 32, 32, 255).m_5752_();
        tesselator.m_85914_();
    }

    /**
     * Returns the live list, not a copy, so addChild and removeChild change what callers see.
     */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    public void addChild(GuiEventListener listener) {
        this.children.add(listener);
    }

    public void removeChild(GuiEventListener listener) {
        // On an ArrayList, remove of an element that is not present, or of null, just returns
        // false, so callers may pass fields that were never set.
        this.children.remove(listener);
    }

    public Minecraft getClient() {
        return client;
    }

    public GuiScreen getParent() {
        return parent;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
