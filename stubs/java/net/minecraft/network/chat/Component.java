/* Stand-in for Minecraft's Component (Mojang names, SRG members): holds its text or key. Not the real game. */
package net.minecraft.network.chat;

public class Component implements FormattedText {
	private final String text;

	private Component(String text) {
		this.text = text;
	}

	public static Component m_237113_(String text) {
		return new Component(text);
	}

	public static Component m_237115_(String key) {
		// Keeps the key as its text; Minecraft translates it on getString.
		return new Component(key);
	}

	@Override
	public String getString() {
		return text;
	}
}
