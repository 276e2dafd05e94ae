/*
 * Stand-in for OptiFine's ShadersFramebuffer. Not the real OptiFine: a GL framebuffer with the
 * given numbers of depth and colour textures, real textures of the GL context; the first depth
 * texture and the colour textures are attached.
 */
package net.optifine.shaders;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL45C;

public class ShadersFramebuffer {
	public final FlipTextures colorTexturesFlip;
	public final IntBuffer depthTextures;
	private final int framebuffer = GL45C.glCreateFramebuffers();

	/** Made in the GL context current on this thread. */
	public ShadersFramebuffer(int width, int height, int colorBuffers, int depthBuffers) {
		depthTextures = BufferUtils.createIntBuffer(depthBuffers);
		for (int i = 0; i < depthBuffers; i++) {
			depthTextures.put(i, texture(GL45C.GL_DEPTH_COMPONENT32F, width, height));
		}
		int[] colorTextures = new int[colorBuffers];
		for (int i = 0; i < colorBuffers; i++) {
			colorTextures[i] = texture(GL45C.GL_RGBA8, width, height);
			GL45C.glNamedFramebufferTexture(framebuffer, GL45C.GL_COLOR_ATTACHMENT0 + i, colorTextures[i], 0);
		}
		colorTexturesFlip = new FlipTextures(colorTextures);
		if (depthBuffers > 0) {
			GL45C.glNamedFramebufferTexture(framebuffer, GL45C.GL_DEPTH_ATTACHMENT, depthTextures.get(0), 0);
		}
	}

	private static int texture(int format, int width, int height) {
		int id = GL45C.glCreateTextures(GL45C.GL_TEXTURE_2D);
		GL45C.glTextureStorage2D(id, 1, format, width, height);
		return id;
	}

	public void bindFramebuffer() {
		GL45C.glBindFramebuffer(GL45C.GL_FRAMEBUFFER, framebuffer);
	}
}
