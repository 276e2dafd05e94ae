/* Stand-in for Minecraft's ItemStack (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.item;

public class ItemStack {
	public Item m_41720_() {
		return null;
	}
}
