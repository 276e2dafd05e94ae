/* Stand-in for Minecraft's Entity (intermediary names: class_1297). Not the real game. */
package net.minecraft;

public class class_1297 {
	public class_243 method_5720() {
		return null;
	}
}
