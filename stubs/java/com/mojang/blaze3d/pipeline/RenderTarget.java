/* Stand-in for Minecraft's RenderTarget (Mojang names, SRG members). Not the real game. */
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
	public int f_83915_;
	public int f_83916_;
	public int f_83920_;

	public int m_83975_() {
		return 0;
	}

	public int m_83980_() {
		return 0;
	}
}
