/* Stand-in for Minecraft's TextureManager (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
	public AbstractTexture m_118506_(ResourceLocation location) {
		return null;
	}
}
