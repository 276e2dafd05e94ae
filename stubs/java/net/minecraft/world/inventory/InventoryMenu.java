/* Stand-in for Minecraft's InventoryMenu (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.inventory;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
	/** The block atlas, as the game names it here too. */
	public static final ResourceLocation f_39692_ = TextureAtlas.f_118259_;
}
