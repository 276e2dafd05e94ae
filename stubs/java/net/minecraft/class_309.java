/* Stand-in for Minecraft's KeyboardHandler (intermediary names: class_309). Not the real game. */
package net.minecraft;

public class class_309 {
	public void method_1455(String text) {
	}
}
