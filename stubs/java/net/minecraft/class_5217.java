/* Stand-in for Minecraft's LevelData (intermediary names: class_5217). Not the real game. */
package net.minecraft;

public class class_5217 {
	private final boolean raining;

	public class_5217(boolean raining) {
		this.raining = raining;
	}

	public boolean method_156() {
		return raining;
	}
}
