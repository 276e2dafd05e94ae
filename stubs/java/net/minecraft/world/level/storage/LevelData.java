/* Stand-in for Minecraft's LevelData (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.level.storage;

public class LevelData {
	public boolean m_6533_() {
		return false;
	}
}
