/* Stand-in for Minecraft's LocalPlayer (Mojang names, SRG members). Not the real game: it answers from the world's plain state. */
package net.minecraft.client.player;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import standin.WorldState;

public class LocalPlayer extends Entity {
	public LocalPlayer(WorldState state) {
		super(state);
	}

	public boolean m_21023_(MobEffect effect) {
		return state.effects.contains(effect.name);
	}

	public ItemStack m_21205_() {
		return new ItemStack(new Item(state.mainHand));
	}

	public ItemStack m_21206_() {
		return new ItemStack(new Item(state.offHand));
	}
}
