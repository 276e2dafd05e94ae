/* Stand-in for Minecraft's Camera (Mojang names, SRG members). Not the real game. */
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
	public Vec3 m_90583_() {
		return null;
	}

	public FogType m_167685_() {
		return null;
	}
}
