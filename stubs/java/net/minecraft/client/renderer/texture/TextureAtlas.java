/* Stand-in for Minecraft's TextureAtlas (Mojang names, SRG members; width and height as the accessors name them). Not the real game. */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
	public static final ResourceLocation f_118259_ = new ResourceLocation();

	private int width;
	private int height;
}
