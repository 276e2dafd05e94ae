/* Stand-in for Minecraft's Item (Mojang names). Not the real game: an item is its registry id. */
package net.minecraft.world.item;

public class Item {
	public final int id;

	public Item(int id) {
		this.id = id;
	}
}
