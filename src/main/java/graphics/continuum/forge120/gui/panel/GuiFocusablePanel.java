/*
 * Base for rectangular GUI panels that fix their bounds at construction, keep a list of child
 * event listeners that the container event handling reads through m_6702_, and offer two
 * background fills. Subclasses supply m_88315_ and tick, and children are added and removed with
 * addChild and removeChild.
 */
package graphics.continuum.forge120.gui.panel;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import graphics.continuum.forge120.gui.FocalGuiUtils;
import graphics.continuum.forge120.gui.screen.GuiScreen;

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
    /**
     * right and bottom are derived once from left/top and width/height; left 10 with width 100
     * gives right 110.
     */
    protected final int width, height, left, top, right, bottom;
    /**
     * Backing list for m_6702_. It allows duplicates, and removing null or a child that is not
     * present leaves it unchanged.
     */
    private final List<GuiEventListener> children = Lists.newArrayList();

    public GuiFocusablePanel(GuiScreen parent, int left, int top, int width, int height) {
        this.parent = parent;
        this.client = Minecraft.m_91087_();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.right = left + width;
        this.bottom = top + height;
    }

    @Override
    public abstract void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks);

    public abstract void tick();

    protected void drawGradientBackground(int left, int top, int width, int height) {
        // Both gradient ends use the same colour, so this is a flat, dark, translucent fill.
        Vector4f backgroundColor = new Vector4f(0.06F, 0.06F, 0.06F, 0.75F);
        FocalGuiUtils.drawGradientRect(left, top, left + width, top + height, backgroundColor, backgroundColor);
    }

    protected void drawDirtBackground(int left, int top, int width, int height) {
        int right = left + width;
        int bottom = top + height;
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tess.m_85915_();
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, Screen.f_279548_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // The second pair given to each vertex is its screen position divided by texScale, so x=64
        // gives 2.0, the pattern repeats every 32 pixels, and panels placed side by side line up.
        float texScale = 32.0F;
        // One quad made of four vertices in bottom-left, bottom-right, top-right, top-left order,
        // each given the same 32,32,32,255 values.
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        bufferBuilder.m_5483_(left, bottom, 0.0D).m_7421_(left / texScale, bottom / texScale).m_6122_(32, 32, 32, 255).m_5752_();
        bufferBuilder.m_5483_(right, bottom, 0.0D).m_7421_(right / texScale, bottom / texScale).m_6122_(32, 32, 32, 255).m_5752_();
        bufferBuilder.m_5483_(right, top, 0.0D).m_7421_(right / texScale, top / texScale).m_6122_(32, 32, 32, 255).m_5752_();
        bufferBuilder.m_5483_(left, top, 0.0D).m_7421_(left / texScale, top / texScale).m_6122_(32, 32, 32, 255).m_5752_();
        tess.m_85914_();
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /**
     * A child must be registered here to take part in the event handling that reads m_6702_.
     */
    public void addChild(GuiEventListener child) {
        children.add(child);
    }

    public void removeChild(GuiEventListener child) {
        children.remove(child);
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
