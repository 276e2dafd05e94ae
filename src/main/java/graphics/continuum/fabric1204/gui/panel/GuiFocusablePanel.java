/*
 * An abstract base for screen panels that keeps a rectangle, the client, the owning GuiScreen, and
 * a list of child elements. The constructor fixes left, top, width and height, and derives right
 * and bottom once, so a panel cannot move or resize after it is built. Subclasses supply rendering
 * and a per-tick update, and register their widgets through addChild and removeChild. method_25396
 * returns the live children list, so a subclass can also clear it directly. Two helpers fill a
 * region with either a flat translucent colour or a darkened tiled texture.
 */
package graphics.continuum.fabric1204.gui.panel;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.fabric1204.gui.FocalGuiUtils;
import graphics.continuum.fabric1204.gui.screen.GuiScreen;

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

public abstract class GuiFocusablePanel extends class_362 implements class_4068
{
	protected final class_310		client;
	protected final GuiScreen parent;
	
	protected final int width;
	protected final int height;
	
	protected final int left;
	protected final int top;
	
	protected final int right;
	protected final int bottom;
	
	/**
	 * Owned by the panel and returned as is by method_25396. It is an ArrayList, so duplicates are
	 * kept and removing null is harmless.
	 */
	private final List<class_364> children = Lists.newArrayList();
	
	public GuiFocusablePanel(GuiScreen parent, int left, int top, int width, int height)
	{
		this.parent = parent;
		this.client = class_310.method_1551();
		
		this.left = left;
		this.top = top;
		
		this.width = width;
		this.height = height;
		
		// Exclusive edges used by subclasses for layout: left = 100 with width = 290 gives right =
		// 390.
		this.right = left + width;
		this.bottom = top + height;
	}
	
	@Override
	public abstract void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks);
	
	public abstract void tick();
	
	protected void drawGradientBackground(int left, int top, int width, int height)
	{
		// The same dark translucent colour at both gradient ends gives a flat fill.
		Vector4f backgroundColor = new Vector4f(0.06F, 0.06F, 0.06F, 0.75F);
		FocalGuiUtils.drawGradientRect(left, top, left + width, top + height, backgroundColor, backgroundColor);
	}
	
    protected void drawDirtBackground(int left, int top, int width, int height)
    {
        int right = left + width;
        int bottom = top + height;
        
        class_289 tess = class_289.method_1348();
        class_287 bufferBuilder = tess.method_1349();
        RenderSystem.setShader(class_757::method_34543);
        RenderSystem.setShaderTexture(0, class_437.field_44669);
        // The shader colour is reset to white, so the darkening comes only from the 32,32,32
        // vertex colours below.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Texture coordinates are screen position divided by 32, so the texture repeats every 32
        // pixels and lines up with the screen rather than with the panel's corner.
        float texScale = 32.0F;
        bufferBuilder.method_1328(class_293.class_5596.field_27382, class_290.field_1575);
        // Four vertices in the order bottom-left, bottom-right, top-right, top-left form one quad
        // over the region.
        bufferBuilder.method_22912(left, bottom, 0.0D).method_22913(left / texScale, bottom / texScale).method_1336(32, 32, 32, 255).method_1344();
        bufferBuilder.method_22912(right, bottom, 0.0D).method_22913(right / texScale, bottom / texScale).method_1336(32, 32, 32, 255).method_1344();
        bufferBuilder.method_22912(right, top, 0.0D).method_22913(right / texScale, top / texScale).method_1336(32, 32, 32, 255).method_1344();
        bufferBuilder.method_22912(left, top, 0.0D).method_22913(left / texScale, top / texScale).method_1336(32, 32, 32, 255).method_1344();
        tess.method_1350();
    }
	
	/* ---------------------------------------- CHILD GUI ELEMENTS ---------------------------------------- */
	
    @Override
    public List<? extends class_364> method_25396()
    {
        // The live list is returned, not a copy, so callers that clear or change it affect the
        // panel's children directly.
        return this.children;
    }
    
    public void addChild(class_364 child)
    {
        this.children.add(child);
    }
    
    public void removeChild(class_364 child)
    {
        // Removes only the first matching element. Passing an element that is absent, or null,
        // leaves the list unchanged.
        this.children.remove(child);
    }
    
    /* ---------------------------------------- GETTERS AND SETTERS ---------------------------------------- */
    
    public class_310 getClient()
    {
        return this.client;
    }
    
    public GuiScreen getParent()
    {
        return this.parent;
    }
    
    public int getWidth()
	{
		return this.width;
	}
	
	public int getHeight()
	{
		return this.height;
	}
	
	public int getLeft()
	{
		return this.left;
	}
	
	public int getTop()
	{
		return this.top;
	}
	
	public int getRight()
	{
		return this.right;
	}
	
	public int getBottom()
	{
		return this.bottom;
	}
}
