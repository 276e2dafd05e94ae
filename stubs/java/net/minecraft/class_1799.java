/* Stand-in for Minecraft's ItemStack (intermediary names: class_1799). Not the real game. */
package net.minecraft;

public class class_1799 {
	public class_1792 method_7909() {
		return null;
	}
}
