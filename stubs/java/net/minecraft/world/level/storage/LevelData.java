/* Stand-in for Minecraft's LevelData (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.level.storage;

public class LevelData {
	private final boolean raining;

	public LevelData(boolean raining) {
		this.raining = raining;
	}

	public boolean m_6533_() {
		return raining;
	}
}
