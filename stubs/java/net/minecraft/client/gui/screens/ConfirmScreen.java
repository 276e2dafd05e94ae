/* Stand-in for Minecraft's ConfirmScreen (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
	protected Component f_95647_;
	protected Component f_95648_;
	protected final BooleanConsumer f_95649_;

	public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
		super(title);
		this.f_95649_ = callback;
	}
}
