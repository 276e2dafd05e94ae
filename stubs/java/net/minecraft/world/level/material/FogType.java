/* Stand-in for Minecraft's FogType (Mojang names). Not the real game. */
package net.minecraft.world.level.material;

public enum FogType {
	LAVA,
	WATER,
	NONE
}
