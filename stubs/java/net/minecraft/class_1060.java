/* Stand-in for Minecraft's TextureManager (intermediary names: class_1060): holds the block atlas. Not the real game. */
package net.minecraft;

public class class_1060 {
	private final class_1059 blockAtlas = new class_1059(1024, 512);

	/**
	 * Only the block atlas is known in this stub, and any other location gives null, where the
	 * game makes and registers a texture for it.
	 */
	public class_1044 method_4619(class_2960 location) {
		return location == class_1059.field_5275 ? blockAtlas : null;
	}
}
