/*
 * Stand-in for Minecraft's Level (Mojang names, SRG members). Not the real game: it answers from
 * the plain state of the world that the start gives.
 */
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.LevelData;

import standin.WorldState;

public class Level {
	public static final ResourceKey<Level> f_46428_ = new ResourceKey<>();
	public static final ResourceKey<Level> f_46429_ = new ResourceKey<>();
	public static final ResourceKey<Level> f_46430_ = new ResourceKey<>();

	private final WorldState state;

	public Level(WorldState state) {
		this.state = state;
	}

	public ResourceKey<Level> m_46472_() {
		return switch (state.dimension) {
			case "the_nether" -> f_46429_;
			case "the_end" -> f_46430_;
			default -> f_46428_;
		};
	}

	public long m_46468_() {
		return state.dayTime;
	}

	public int m_46941_() {
		return state.moonPhase;
	}

	public float m_46722_(float partialTicks) {
		// Ignores partialTicks; Minecraft blends the last and current rain levels.
		return state.rainLevel;
	}

	public LevelData m_6106_() {
		return new LevelData(state.rainLevel > 0);
	}
}
