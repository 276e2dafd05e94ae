/*
 * Stand-in for Minecraft's TextureAtlas (Mojang names, SRG members; width and height as the
 * accessors name them). Not the real game: its OptiFine base, normal and specular textures are
 * empty GL textures of its size.
 */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;
import net.optifine.shaders.MultiTexID;

import org.lwjgl.opengl.GL11C;

public class TextureAtlas extends AbstractTexture {
	public static final ResourceLocation f_118259_ = new ResourceLocation();

	private int width;
	private int height;

	/** Made in the GL context current on this thread. */
	public TextureAtlas(int width, int height) {
		this.width = width;
		this.height = height;
		this.multiTex = new MultiTexID();
		multiTex.base = texture();
		multiTex.norm = texture();
		multiTex.spec = texture();
	}

	private int texture() {
		int id = GL11C.glGenTextures();
		GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, id);
		GL11C.glTexImage2D(GL11C.GL_TEXTURE_2D, 0, GL11C.GL_RGBA8, width, height, 0, GL11C.GL_RGBA, GL11C.GL_UNSIGNED_BYTE, 0L);
		GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, 0);
		return id;
	}
}
