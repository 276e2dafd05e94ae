/* Stand-in for Minecraft's ClientLevel (Mojang names). Not the real game. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

import standin.WorldState;

public class ClientLevel extends Level {
	public ClientLevel(WorldState state) {
		super(state);
	}
}
