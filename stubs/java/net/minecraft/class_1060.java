/* Stand-in for Minecraft's TextureManager (intermediary names: class_1060). Not the real game. */
package net.minecraft;

public class class_1060 {
	public class_1044 method_4619(class_2960 location) {
		return null;
	}
}
