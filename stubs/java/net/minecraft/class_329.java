/* Stand-in for Minecraft's Gui (intermediary names: class_329). Not the real game. */
package net.minecraft;

public class class_329 {
	public class_338 method_1743() {
		return null;
	}
}
