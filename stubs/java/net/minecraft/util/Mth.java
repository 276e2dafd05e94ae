/* Stand-in for Minecraft's Mth (Mojang names, SRG members). Not the real game. */
package net.minecraft.util;

public class Mth {
	public static float m_14036_(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	public static int m_14167_(float value) {
		return (int) Math.ceil(value);
	}
}
