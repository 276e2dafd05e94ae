/*
 * Stand-in for Minecraft's RenderTarget (intermediary names: class_276): a framebuffer with a
 * colour and a depth texture, made in the current GL context. Not the real game.
 */
package net.minecraft;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL45C;

public class class_276 {
	public int field_1482;
	public int field_1481;
	public int field_1476;
	private final int colorTexture;
	private final int depthTexture;

	public class_276(int width, int height) {
		field_1482 = width;
		field_1481 = height;
		colorTexture = GL45C.glCreateTextures(GL11C.GL_TEXTURE_2D);
		GL45C.glTextureStorage2D(colorTexture, 1, GL11C.GL_RGBA8, width, height);
		depthTexture = GL45C.glCreateTextures(GL11C.GL_TEXTURE_2D);
		GL45C.glTextureStorage2D(depthTexture, 1, GL30C.GL_DEPTH_COMPONENT32F, width, height);
		field_1476 = GL45C.glCreateFramebuffers();
		GL45C.glNamedFramebufferTexture(field_1476, GL30C.GL_COLOR_ATTACHMENT0, colorTexture, 0);
		GL45C.glNamedFramebufferTexture(field_1476, GL30C.GL_DEPTH_ATTACHMENT, depthTexture, 0);
	}

	public int method_30277() {
		return colorTexture;
	}

	public int method_30278() {
		return depthTexture;
	}
}
