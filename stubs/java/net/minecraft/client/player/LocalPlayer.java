/* Stand-in for Minecraft's LocalPlayer (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.player;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer {
	public boolean m_21023_(MobEffect effect) {
		return false;
	}

	public ItemStack m_21205_() {
		return null;
	}

	public ItemStack m_21206_() {
		return null;
	}
}
