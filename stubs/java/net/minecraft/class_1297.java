/* Stand-in for Minecraft's Entity (intermediary names: class_1297). Not the real game: it answers from the world's plain state. */
package net.minecraft;

import standin.WorldState;

public class class_1297 {
	public final WorldState state;

	public class_1297(WorldState state) {
		this.state = state;
	}

	public class_243 method_5720() {
		return new class_243(state.look[0], state.look[1], state.look[2]);
	}
}
