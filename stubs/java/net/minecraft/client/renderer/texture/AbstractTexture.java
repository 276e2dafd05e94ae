/* Stand-in for Minecraft's AbstractTexture with OptiFine's getMultiTexID. Not the real game. */
package net.minecraft.client.renderer.texture;

import net.optifine.shaders.MultiTexID;

public class AbstractTexture {
	protected MultiTexID multiTex;

	public MultiTexID getMultiTexID() {
		return multiTex;
	}
}
