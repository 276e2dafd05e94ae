/* Stand-in for Minecraft's RenderTarget (Mojang names, SRG members): a GL framebuffer with colour and depth textures. Not the real game. */
package com.mojang.blaze3d.pipeline;

import org.lwjgl.opengl.GL30C;

public class RenderTarget {
	public int f_83915_;
	public int f_83916_;
	public int f_83920_;
	private final int colorTextureId;
	private final int depthTextureId;

	/** Made in the GL context current on this thread. */
	public RenderTarget(int width, int height) {
		this.f_83915_ = width;
		this.f_83916_ = height;
		this.colorTextureId = texture(GL30C.GL_RGBA8, GL30C.GL_RGBA, GL30C.GL_UNSIGNED_BYTE);
		this.depthTextureId = texture(GL30C.GL_DEPTH_COMPONENT, GL30C.GL_DEPTH_COMPONENT, GL30C.GL_FLOAT);
		this.f_83920_ = GL30C.glGenFramebuffers();
		GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, f_83920_);
		GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0, GL30C.GL_TEXTURE_2D, colorTextureId, 0);
		GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_DEPTH_ATTACHMENT, GL30C.GL_TEXTURE_2D, depthTextureId, 0);
		GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, 0);
	}

	/**
	 * Sets no wrap mode, unlike Minecraft's RenderTarget, which clamps its colour and depth
	 * textures to the edge; both filters are nearest here as there.
	 */
	private int texture(int internalFormat, int format, int type) {
		int id = GL30C.glGenTextures();
		GL30C.glBindTexture(GL30C.GL_TEXTURE_2D, id);
		GL30C.glTexParameteri(GL30C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_MIN_FILTER, GL30C.GL_NEAREST);
		GL30C.glTexParameteri(GL30C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_MAG_FILTER, GL30C.GL_NEAREST);
		GL30C.glTexImage2D(GL30C.GL_TEXTURE_2D, 0, internalFormat, f_83915_, f_83916_, 0, format, type, 0L);
		GL30C.glBindTexture(GL30C.GL_TEXTURE_2D, 0);
		return id;
	}

	public int m_83975_() {
		return colorTextureId;
	}

	public int m_83980_() {
		return depthTextureId;
	}
}
