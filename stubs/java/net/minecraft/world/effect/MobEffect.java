/* Stand-in for Minecraft's MobEffect (Mojang names). Not the real game: an effect is known by its name. */
package net.minecraft.world.effect;

public class MobEffect {
	public final String name;

	public MobEffect(String name) {
		this.name = name;
	}
}
