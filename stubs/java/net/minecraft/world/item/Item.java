/* Stand-in for Minecraft's Item (Mojang names). Not the real game. */
package net.minecraft.world.item;

public class Item {
}
