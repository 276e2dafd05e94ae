/* Stand-in for Minecraft's Item (intermediary names: class_1792). Not the real game: an item is its registry id. */
package net.minecraft;

public class class_1792 {
	public final int id;

	public class_1792(int id) {
		this.id = id;
	}
}
