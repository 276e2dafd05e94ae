/* Stand-in for Minecraft's BufferBuilder (Mojang names, SRG members). Not the real game. */
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
	public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
	}

	public BufferBuilder m_5483_(double x, double y, double z) {
		return this;
	}

	public BufferBuilder m_85950_(float r, float g, float b, float a) {
		return this;
	}

	public BufferBuilder m_6122_(int r, int g, int b, int a) {
		return this;
	}

	public BufferBuilder m_7421_(float u, float v) {
		return this;
	}

	public void m_5752_() {
	}
}
