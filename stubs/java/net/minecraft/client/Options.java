/* Stand-in for Minecraft's Options (Mojang names, SRG members). Not the real game: it answers from the options of the world's plain state. */
package net.minecraft.client;

import standin.WorldState;

public class Options {
	private final WorldState state;

	public Options(WorldState state) {
		this.state = state;
	}

	public OptionInstance<Double> m_231927_() {
		return new OptionInstance<>(state.gamma);
	}

	public OptionInstance<Integer> m_231984_() {
		return new OptionInstance<>(state.renderDistance);
	}

	/** The field of view in degrees, which the game renderer's getFov reads. */
	public int fov() {
		return state.fov;
	}
}
