/* Stand-in for Minecraft's Registry (intermediary names: class_2378). Not the real game. */
package net.minecraft;

public class class_2378<T> {
	public int method_10206(T value) {
		return 0;
	}
}
