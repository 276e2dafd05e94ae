/* Stand-in for Minecraft's KeyboardHandler (Mojang names, SRG members). Not the real game. */
package net.minecraft.client;

public class KeyboardHandler {
	/**
	 * Does nothing; the game copies the text to the clipboard.
	 */
	public void m_90911_(String text) {
	}
}
