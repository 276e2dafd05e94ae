/* Stand-in for Minecraft's FormattedText (Mojang names). Not the real game. */
package net.minecraft.network.chat;

public interface FormattedText {
	String getString();
}
