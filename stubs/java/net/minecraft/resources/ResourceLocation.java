/* Stand-in for Minecraft's ResourceLocation (Mojang names). Not the real game. */
package net.minecraft.resources;

public class ResourceLocation {
}
