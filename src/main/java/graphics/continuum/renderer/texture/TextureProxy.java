/*
 * Wraps a texture whose GL name is held in a shared Reference<Integer>, so programs can bind it
 * like the manager's own textures. The allocation, update, clear, mipmap and destroy hooks are all
 * empty, so the manager's per-frame and teardown passes leave the underlying texture alone; only
 * the binding methods read the current id. updateTextureID writes through the shared Reference, so
 * any other holder of that Reference sees the new id too.
 */
package graphics.continuum.renderer.texture;

import graphics.continuum.data.texture.TextureInfoProxy;
import graphics.continuum.renderer.gl.FocalGlStateManager;
import graphics.continuum.renderer.uniform.UniformType;
import graphics.continuum.util.Reference;

import org.lwjgl.opengl.GL46C;

public class TextureProxy extends TextureBase {
	/**
	 * Shares this Reference with the caller of initializeTextureProxy rather than copying it.
	 */
	private final Reference<Integer> textureID;

	protected TextureProxy(String name, Reference<Integer> textureId) {
		super(new TextureInfoProxy(name, textureId));
		this.textureID = textureId;
		// Skips labelling for GL's reserved name 0, so only a real texture gets a label.
		if(textureID.get() != 0) GL46C.glObjectLabel(GL46C.GL_TEXTURE, textureID.get(), textureInfo.getName() + " Texture");
	}

	@Override
	protected void initTexture() {}

	@Override
	protected void reallocateTexture() {}

	@Override
	public void updateInternalTexture() {}

	@Override
	public void destroyTexture() {}

	@Override
	public int getTextureID(String nameWithOptionalSuffix, boolean write) {
		// Ignores the name and write flag; every lookup yields the current shared id.
		return textureID.get();
	}

	@Override
	public boolean requiresInternalUpdate() {
		return false;
	}

	@Override
	public boolean requiresUniformUpdate() {
		return false;
	}

	@Override
	public void resetUpdates() {}

	public void updateTextureID(int textureID) {
		this.textureID.set(textureID);
		// Rebuilds the info around the same Reference once its value has changed.
		textureInfo = new TextureInfoProxy(getInfo().getName(), this.textureID);
		if(this.textureID.get() != 0) GL46C.glObjectLabel(GL46C.GL_TEXTURE, textureID, getInfo().getName() + " Texture");
	}

	@Override
	public void clearTexture() {}

	@Override
	public void bindProgramSamplerUnit(String nameWithOptionalSuffix, int samplerUnit) {
		FocalGlStateManager.bindTextureUnit(samplerUnit, textureID.get());
	}

	@Override
	public void bindProgramImageUnit(String nameWithOptionalSuffix, int imageUnit, int access) {
		// Ignores the requested access and always binds level 0, non-layered, as read-write with
		// the RGBA8 format.
		GL46C.glBindImageTexture(imageUnit, textureID.get(), 0, false, 0, GL46C.GL_READ_WRITE, GL46C.GL_RGBA8);
	}

	@Override
	public void bindProgramSamplerUniform(int program, int samplerUniformIndex, int samplerUnit) {
		UniformType.SAMPLER.uploadSingle(program, samplerUnit, samplerUniformIndex);
	}

	@Override
	public void bindProgramImageUniform(int program, int imageUniformIndex, int imageUnit) {
		UniformType.IMAGE.uploadSingle(program, imageUnit, imageUniformIndex);
	}

	@Override
	public void generateTextureMipmaps(String nameWithOptionalSuffix, boolean write) {}
}
