/* Stand-in for Minecraft's VertexFormat (Mojang names). Not the real game. */
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	public enum Mode {
		QUADS
	}
}
