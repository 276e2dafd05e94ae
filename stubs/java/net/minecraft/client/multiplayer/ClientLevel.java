/* Stand-in for Minecraft's ClientLevel (Mojang names). Not the real game. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
