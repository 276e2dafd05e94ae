/* Stand-in for Minecraft's Level (intermediary names: class_1937). Not the real game: it answers from the plain state of the world that the start gives. */
package net.minecraft;

import standin.WorldState;

public class class_1937 {
	public static final class_5321<class_1937> field_25179 = new class_5321<>();
	public static final class_5321<class_1937> field_25180 = new class_5321<>();
	public static final class_5321<class_1937> field_25181 = new class_5321<>();

	private final WorldState state;

	public class_1937(WorldState state) {
		this.state = state;
	}

	public class_5321<class_1937> method_27983() {
		return switch (state.dimension) {
			case "the_nether" -> field_25180;
			case "the_end" -> field_25181;
			default -> field_25179;
		};
	}

	public long method_8532() {
		return state.dayTime;
	}

	public int method_30273() {
		return state.moonPhase;
	}

	/**
	 * This stub ignores partialTicks, where the game blends the last two ticks' rain levels.
	 */
	public float method_8430(float partialTicks) {
		return state.rainLevel;
	}

	public class_5217 method_28104() {
		return new class_5217(state.rainLevel > 0);
	}
}
