/* Stand-in for Minecraft's Window (Mojang names, SRG members). Not the real game. */
package com.mojang.blaze3d.platform;

public class Window {
	private int width;
	private int height;

	public Window(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** What a drag of the window's edge does: the window takes the new size. */
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int m_85441_() {
		return width;
	}

	public int m_85442_() {
		return height;
	}
}
