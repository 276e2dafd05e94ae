/*
 * Stand-in for Minecraft's TextureAtlas (intermediary names: class_1059; width and height under
 * the names the accessor gives). Not the real game: its OptiFine base, normal and specular
 * textures are empty GL textures of its size.
 */
package net.minecraft;

import org.lwjgl.opengl.GL11C;

public class class_1059 extends class_1044 {
	public static final class_2960 field_5275 = new class_2960();

	private int width;
	private int height;

	/** Made in the GL context current on this thread. */
	public class_1059(int width, int height) {
		this.width = width;
		this.height = height;
		getMultiTexID().base = texture();
		getMultiTexID().norm = texture();
		getMultiTexID().spec = texture();
	}

	private int texture() {
		int id = GL11C.glGenTextures();
		GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, id);
		GL11C.glTexImage2D(GL11C.GL_TEXTURE_2D, 0, GL11C.GL_RGBA8, width, height, 0, GL11C.GL_RGBA, GL11C.GL_UNSIGNED_BYTE, 0L);
		GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, 0);
		return id;
	}
}
