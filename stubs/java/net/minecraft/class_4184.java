/* Stand-in for Minecraft's Camera (intermediary names: class_4184). Not the real game: it sits at the eyes of the player of the world that it is set up in. */
package net.minecraft;

import standin.WorldState;

public class class_4184 {
	private WorldState state;

	/** Puts the camera at the player's eyes in the world of the given state. */
	public void setup(WorldState state) {
		this.state = state;
	}

	/**
	 * Always the eyes, unlike the game's third-person camera.
	 */
	public class_243 method_19326() {
		return new class_243(state.position[0], state.position[1] + WorldState.EYE_HEIGHT, state.position[2]);
	}

	public class_5636 method_19334() {
		return switch (state.fluidAtEyes) {
			case "water" -> class_5636.field_27886;
			case "lava" -> class_5636.field_27885;
			default -> class_5636.field_27888;
		};
	}
}
