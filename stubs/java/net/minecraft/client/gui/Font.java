/* Stand-in for Minecraft's Font (Mojang names, SRG members): every character is 6 pixels wide, lines 9 high. Not the real game. */
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;

public class Font {
	public int f_92710_ = 9;
	private final StringSplitter splitter = new StringSplitter(this::m_92895_);

	public int m_92895_(String text) {
		return text == null ? 0 : 6 * text.length();
	}

	public StringSplitter m_92865_() {
		return splitter;
	}
}
