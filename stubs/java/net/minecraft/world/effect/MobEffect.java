/* Stand-in for Minecraft's MobEffect (Mojang names). Not the real game. */
package net.minecraft.world.effect;

public class MobEffect {
}
