/* Stand-in for Minecraft's Options (intermediary names: class_315). Not the real game: it answers from the options of the world's plain state. */
package net.minecraft;

import standin.WorldState;

public class class_315 {
	private final WorldState state;

	public class_315(WorldState state) {
		this.state = state;
	}

	public class_7172<Double> method_42473() {
		return new class_7172<>(state.gamma);
	}

	public class_7172<Integer> method_42503() {
		return new class_7172<>(state.renderDistance);
	}

	/** The field of view in degrees, which the game renderer's getFov reads. */
	public int fov() {
		return state.fov;
	}
}
