/* Stand-in for Minecraft's AbstractTexture (intermediary names: class_1044) with the getMultiTexID OptiFine adds to it. Not the real game. */
package net.minecraft;

import net.optifine.shaders.MultiTexID;

public class class_1044 {
	private final MultiTexID multiTexID = new MultiTexID();

	public MultiTexID getMultiTexID() {
		return multiTexID;
	}
}
