/* Stand-in for Minecraft's Font (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;

public class Font {
	public int f_92710_;

	public int m_92895_(String text) {
		return 0;
	}

	public StringSplitter m_92865_() {
		return null;
	}
}
