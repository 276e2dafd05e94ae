/* Stand-in for Minecraft's DefaultVertexFormat (Mojang names, SRG members). Not the real game. */
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
	public static final VertexFormat f_85815_ = new VertexFormat();
	public static final VertexFormat f_85819_ = new VertexFormat();
}
