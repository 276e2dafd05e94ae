/* Stand-in for Minecraft's Entity (Mojang names, SRG members). Not the real game: it answers from the world's plain state. */
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

import standin.WorldState;

public class Entity {
	public final WorldState state;

	public Entity(WorldState state) {
		this.state = state;
	}

	public Vec3 m_20154_() {
		return new Vec3(state.look[0], state.look[1], state.look[2]);
	}
}
