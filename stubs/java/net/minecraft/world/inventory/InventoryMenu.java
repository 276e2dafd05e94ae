/* Stand-in for Minecraft's InventoryMenu (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
	public static final ResourceLocation f_39692_ = new ResourceLocation();
}
