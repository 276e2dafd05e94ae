/* Stand-in for Minecraft's BuiltInRegistries (Mojang names, SRG members). Not the real game. */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
	public static final Registry<Item> f_257033_ = new Registry<>(item -> item.id);
}
