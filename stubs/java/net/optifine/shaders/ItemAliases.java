/* Stand-in for OptiFine's ItemAliases. Not the real OptiFine. */
package net.optifine.shaders;

public class ItemAliases {
	public static int getItemAliasId(int itemId) {
		return itemId;
	}
}
