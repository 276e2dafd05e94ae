/* Stand-in for Minecraft's LevelData (intermediary names: class_5217). Not the real game. */
package net.minecraft;

public class class_5217 {
	public boolean method_156() {
		return false;
	}
}
