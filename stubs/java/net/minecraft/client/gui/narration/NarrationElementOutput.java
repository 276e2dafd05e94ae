/* Stand-in for Minecraft's NarrationElementOutput (Mojang names). Not the real game. */
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
