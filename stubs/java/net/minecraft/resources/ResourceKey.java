/* Stand-in for Minecraft's ResourceKey (Mojang names). Not the real game. */
package net.minecraft.resources;

public class ResourceKey<T> {
}
