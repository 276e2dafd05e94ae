/* Stand-in for Minecraft's InventoryMenu (intermediary names: class_1723). Not the real game. */
package net.minecraft;

public class class_1723 {
	/** The block atlas, as the game names it here too. */
	public static final class_2960 field_21668 = class_1059.field_5275;
}
