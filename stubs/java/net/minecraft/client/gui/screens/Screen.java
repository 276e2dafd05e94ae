/*
 * Stand-in for Minecraft's Screen (Mojang names, SRG members; renderBackground as 1.20.1 and
 * 1.20.4 have it). Not the real game.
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

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
	public static final ResourceLocation f_279548_ = new ResourceLocation();

	protected Minecraft f_96541_;
	public int f_96543_;
	public int f_96544_;
	protected Font f_96547_;
	private final List<GuiEventListener> children = new ArrayList<>();

	protected Screen(Component title) {
	}

	protected void m_7856_() {
	}

	public void m_86600_() {
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
	}

	public void m_7379_() {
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
