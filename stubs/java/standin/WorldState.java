/*
 * Part of the start (README): the plain state of the world that the player joins, and of the
 * options it is played with. The stand-in game's level, player, camera and options answer from
 * it under either naming, so a change to it is seen at the next frame. Not the real game.
 */
package standin;

import java.util.HashSet;
import java.util.Set;

public final class WorldState {
	/** The camera sits at the player's eyes, this far above its feet. */
	public static final double EYE_HEIGHT = 1.62;

	/** Ticks since the world began; the game ticks once a frame. */
	public long dayTime = 1000;
	public int moonPhase;
	/** "overworld", "the_nether" or "the_end". */
	public String dimension = "overworld";
	/** 0 (dry) to 1; it rains while it is above 0. */
	public float rainLevel;
	/** Where the player's feet are, and the unit vector that it looks along. */
	public double[] position = {0, 64, 0};
	public double[] look = {0, 0, 1};
	/** What the camera at the player's eyes is in: "water", "lava" or "none". */
	public String fluidAtEyes = "none";
	/** The player's active effects, among "blindness", "nausea" and "night_vision". */
	public Set<String> effects = new HashSet<>();
	/** The registry ids of the items in the player's main and off hand. */
	public int mainHand;
	public int offHand;
	/** The light levels (0 to 15) at the player's eyes. */
	public int blockLight;
	public int skyLight = 15;
	/** The overlay colour (RGBA) of the entity that a frame draws last: red for a hurt one. */
	public float[] entityColor = {1, 0, 0, 0.3f};
	/** The options: render distance in chunks, gamma, field of view in degrees. */
	public int renderDistance = 12;
	public double gamma = 0.5;
	public int fov = 70;
}
