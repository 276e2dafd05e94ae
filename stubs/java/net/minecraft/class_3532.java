/* Stand-in for Minecraft's Mth (intermediary names: class_3532). Not the real game. */
package net.minecraft;

public class class_3532 {
	public static float method_15363(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	public static int method_15386(float value) {
		return (int) Math.ceil(value);
	}
}
