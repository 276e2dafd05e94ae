/* Stand-in for Minecraft's Entity (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
	public Vec3 m_20154_() {
		return null;
	}
}
