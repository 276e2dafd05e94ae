/* Stand-in for Minecraft's TextureAtlas (intermediary names: class_1059; width and height under the names the accessor gives). Not the real game. */
package net.minecraft;

public class class_1059 extends class_1044 {
	public static final class_2960 field_5275 = new class_2960();

	private int width;
	private int height;
}
