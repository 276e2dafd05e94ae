/* Stand-in for Minecraft's TextureManager (Mojang names, SRG members): it holds the block atlas. Not the real game. */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
	private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

	public TextureManager() {
		textures.put(TextureAtlas.f_118259_, new TextureAtlas(1024, 512));
	}

	public AbstractTexture m_118506_(ResourceLocation location) {
		// Null when unknown; Minecraft loads a SimpleTexture instead.
		return textures.get(location);
	}
}
