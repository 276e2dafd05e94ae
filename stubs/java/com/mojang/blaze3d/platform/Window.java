/* Stand-in for Minecraft's Window (Mojang names, SRG members). Not the real game. */
package com.mojang.blaze3d.platform;

public class Window {
	public int m_85441_() {
		return 0;
	}

	public int m_85442_() {
		return 0;
	}
}
