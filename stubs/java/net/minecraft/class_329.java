/* Stand-in for Minecraft's Gui (intermediary names: class_329): the HUD with its chat. Not the real game. */
package net.minecraft;

public class class_329 {
	private final class_338 chat = new class_338();

	public class_338 method_1743() {
		return chat;
	}
}
