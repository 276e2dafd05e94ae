/*
 * Stand-in for Minecraft's ObjectSelectionList with the AbstractSelectionList members it inherits
 * (Mojang names, SRG members; the constructors of 1.20.1 and 1.20.4). Not the real game: rows are
 * drawn from the top, one item height apart, and a click goes to the entry in its row.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's list, it never scrolls and draws no background, scroll bar or selection
 * highlight.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
	protected final Minecraft f_93386_;
	protected int f_93388_;
	protected int f_93393_;
	private final List<E> children = new ArrayList<>();
	private E selected;
	private final int itemHeight;

	/** 1.20.1: width, height, top, bottom, item height. */
	public ObjectSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
		super(0, top, width, bottom - top, Component.m_237113_(""));
		this.f_93386_ = minecraft;
		this.f_93388_ = width;
		this.itemHeight = itemHeight;
	}

	/** 1.20.4: width, height, top, item height. */
	public ObjectSelectionList(Minecraft minecraft, int width, int height, int top, int itemHeight) {
		super(0, top, width, height, Component.m_237113_(""));
		this.f_93386_ = minecraft;
		this.f_93388_ = width;
		this.itemHeight = itemHeight;
	}

	public List<E> m_6702_() {
		return children;
	}

	protected void m_93516_() {
		children.clear();
	}

	protected int m_7085_(E entry) {
		children.add(entry);
		return children.size() - 1;
	}

	public void m_6987_(E entry) {
		selected = entry;
	}

	public E m_93511_() {
		return selected;
	}

	protected int m_5759_() {
		return 0;
	}

	public void m_93507_(int left) {
		f_93393_ = left;
		f_93388_ = left + f_93618_;
		m_252865_(left);
	}

	@Override
	protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		for (int i = 0; i < children.size(); i++) {
			// Rows get the list's own left and full width and a hovered flag of false, where the
			// game centres a 220-wide row and flags the entry under the mouse.
			children.get(i).m_6311_(guiGraphics, i, m_252907_() + 4 + i * itemHeight, m_252754_(), f_93618_, itemHeight - 4, mouseX, mouseY, false, partialTick);
		}
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		int row = (int) Math.floor((mouseY - m_252907_() - 4) / itemHeight);
		return button == 0 && m_5953_(mouseX, mouseY) && row >= 0 && row < children.size() && children.get(row).m_6375_(mouseX, mouseY, button);
	}

	@Override
	protected void m_168797_(NarrationElementOutput output) {
	}

	public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
		public abstract void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick);

		public abstract Component m_142172_();
	}
}
