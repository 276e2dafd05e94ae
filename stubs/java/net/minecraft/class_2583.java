/* Stand-in for Minecraft's Style (intermediary names: class_2583). Not the real game. */
package net.minecraft;

public class class_2583 {
	public static final class_2583 field_24360 = new class_2583();
}
