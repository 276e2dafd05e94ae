/* Stand-in for Minecraft's Camera (Mojang names, SRG members). Not the real game: it sits at the eyes of the player of the world that it is set up in. */
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import standin.WorldState;

public class Camera {
	private WorldState state;

	/** Puts the camera at the player's eyes in the world of the given state. */
	public void setup(WorldState state) {
		this.state = state;
	}

	/**
	 * Always the eyes, unlike the game's third-person camera.
	 */
	public Vec3 m_90583_() {
		return new Vec3(state.position[0], state.position[1] + WorldState.EYE_HEIGHT, state.position[2]);
	}

	public FogType m_167685_() {
		return switch (state.fluidAtEyes) {
			case "water" -> FogType.WATER;
			case "lava" -> FogType.LAVA;
			default -> FogType.NONE;
		};
	}
}
