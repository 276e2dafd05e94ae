/* Stand-in for Minecraft's ConfirmScreen (Mojang names, SRG members): it draws its title and message. Not the real game. */
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
	protected Component f_95647_;
	protected Component f_95648_;
	protected final BooleanConsumer f_95649_;
	private final Component message;

	/**
	 * Escape closes this screen without calling back false, and no buttons are added, unlike
	 * Minecraft.
	 */
	public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
		super(title);
		this.f_95649_ = callback;
		this.message = message;
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		guiGraphics.m_280137_(f_96547_, f_96539_.getString(), f_96543_ / 2, 70, 0xFFFFFF);
		guiGraphics.m_280137_(f_96547_, message.getString(), f_96543_ / 2, 90, 0xFFFFFF);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
	}
}
