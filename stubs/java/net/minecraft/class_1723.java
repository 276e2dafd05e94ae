/* Stand-in for Minecraft's InventoryMenu (intermediary names: class_1723). Not the real game. */
package net.minecraft;

public class class_1723 {
	public static final class_2960 field_21668 = new class_2960();
}
