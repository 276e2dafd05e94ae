/*
 * Stand-in for Minecraft's Screen (Mojang names, SRG members; renderBackground as 1.20.1 and
 * 1.20.4 have it). Not the real game: it keeps its title and widgets, draws the widgets, closes on
 * Escape.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

/**
 * One list serves both input and drawing, where the game keeps its drawn widgets in a list of
 * their own.
 */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
	public static final ResourceLocation f_279548_ = new ResourceLocation();

	protected final Component f_96539_;
	protected Minecraft f_96541_;
	public int f_96543_;
	public int f_96544_;
	protected Font f_96547_;
	private final List<GuiEventListener> children = new ArrayList<>();

	protected Screen(Component title) {
		this.f_96539_ = title;
	}

	public Component m_96636_() {
		return f_96539_;
	}

	/** Called by Minecraft.setScreen: the screen is (re)built at the given size. */
	public void m_6575_(Minecraft minecraft, int width, int height) {
		this.f_96541_ = minecraft;
		this.f_96547_ = minecraft.f_91062_;
		this.f_96543_ = width;
		this.f_96544_ = height;
		m_169413_();
		m_7522_(null);
		m_7856_();
	}

	protected void m_7856_() {
	}

	public void m_86600_() {
	}

	public void m_7861_() {
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		for (GuiEventListener child : children) {
			((Renderable) child).m_88315_(guiGraphics, mouseX, mouseY, partialTick);
		}
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		if (key == GLFW.GLFW_KEY_ESCAPE) {
			m_7379_();
			return true;
		}
		// Tab steps forward through every child, Shift or not, where the game goes back on
		// Shift-Tab and skips children that take no focus.
		if (key == GLFW.GLFW_KEY_TAB && !children.isEmpty()) {
			m_7522_(children.get((children.indexOf(m_7222_()) + 1) % children.size()));
			return true;
		}
		return super.m_7933_(key, scanCode, modifiers);
	}

	public void m_7379_() {
		f_96541_.m_91152_(null);
	}

	@Override
	public List<? extends GuiEventListener> m_6702_() {
		return children;
	}

	protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
		children.add(widget);
		return widget;
	}

	protected void m_169413_() {
		children.clear();
	}

	public void m_280273_(GuiGraphics guiGraphics) {
	}

	public void m_280273_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
	}

	public void m_280039_(GuiGraphics guiGraphics) {
	}
}
