/* Stand-in for Minecraft's Level (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.LevelData;

public class Level {
	public static final ResourceKey<Level> f_46429_ = new ResourceKey<>();
	public static final ResourceKey<Level> f_46430_ = new ResourceKey<>();

	public ResourceKey<Level> m_46472_() {
		return null;
	}

	public long m_46468_() {
		return 0;
	}

	public int m_46941_() {
		return 0;
	}

	public float m_46722_(float partialTicks) {
		return 0;
	}

	public LevelData m_6106_() {
		return null;
	}
}
