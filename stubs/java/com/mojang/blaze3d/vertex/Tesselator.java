/* Stand-in for Minecraft's Tesselator (Mojang names, SRG members). Not the real game. */
package com.mojang.blaze3d.vertex;

public class Tesselator {
	private static final Tesselator instance = new Tesselator();
	private final BufferBuilder builder = new BufferBuilder();

	public static Tesselator m_85913_() {
		return instance;
	}

	public BufferBuilder m_85915_() {
		return builder;
	}

	/**
	 * This stub draws nothing, where the game draws the buffer.
	 */
	public void m_85914_() {
	}
}
