/*
 * Holds one bound texture created from a TextureInfo. initTexture creates it, applies its
 * parameters, and then either allocates empty storage or loads an image, optionally clearing it
 * afterwards. Reallocation deletes the texture and rebuilds it with a new ID. Sampler binding uses
 * a texture unit, image binding uses level 0 of the texture, and mipmaps are generated only for
 * multi-level, non-integer formats.
 */
package graphics.continuum.renderer.texture;

import graphics.continuum.data.texture.TextureInfo;
import graphics.continuum.renderer.gl.FocalGlStateManager;
import graphics.continuum.renderer.uniform.UniformType;

import org.lwjgl.opengl.GL46C;

/**
 * Class that holds a single non-bindless texture.
 *
 */
public class Texture extends TextureBase {

    /**
     * Starts at the Java default 0 rather than -1, so the first initTexture also runs
     * destroyTexture.
     */
    private int TEXTURE_ID;

    protected Texture(TextureInfo textureInfo) {
        super(textureInfo);
        initTexture();
    }

    /**
     * Initializes the texture on the GPU.
     */
    @Override
    protected void initTexture() {
        if (TEXTURE_ID != -1)
            destroyTexture();

        // Parameters are applied before the storage is created, and clearing comes after, because
        // the clear needs storage to exist.
        TEXTURE_ID = getInfo().getTextureType().createTexture();
        GL46C.glObjectLabel(GL46C.GL_TEXTURE, TEXTURE_ID, getInfo().getName() + " Texture");

        getInfo().getParameters().forEach((key, value) -> GL46C.glTextureParameteri(TEXTURE_ID, key, value));
        String textureResourceLocation = getInfo().getResourceLocation();

        TextureInfo.TextureType textureType = getInfo().getTextureType();
        // With no resource location, empty storage is allocated from the info; otherwise the image
        // is loaded into the texture.
        if (textureResourceLocation == null)
            textureType.genTextureStorage(TEXTURE_ID, getInfo());
        else
            textureType.loadImage(TEXTURE_ID, getInfo(), textureResourceLocation);

        if (getInfo().shouldInitialize())
            clearTexture();
    }

    @Override
    protected void reallocateTexture() {
        // The old texture is deleted and a new ID is created, so anything holding the previous ID
        // must fetch it again.
        initTexture();
    }

    @Override
    public void updateInternalTexture() {
        reallocateTexture();
    }

    @Override
    public void destroyTexture() {
        FocalGlStateManager.deleteTexture(TEXTURE_ID);
        // -1 marks the texture as destroyed, so the next initTexture skips the delete.
        TEXTURE_ID = -1;
    }

    @Override
    public int getTextureID(String name, boolean write) {
        return TEXTURE_ID;
    }

    @Override
    public boolean requiresInternalUpdate() {
        return getInfo().requiresUpdate();
    }

    @Override
    public boolean requiresUniformUpdate() {
        return false;
    }

    @Override
    public void resetUpdates() {
        // Do nothing, no updatable resources
    }

    @Override
    public void bindProgramSamplerUnit(String name, int unit) {
        FocalGlStateManager.bindTextureUnit(unit, TEXTURE_ID);
    }

    @Override
    public void bindProgramImageUnit(String name, int unit, int access) {
        // Binds mip level 0 and layer 0, with layering and format taken from the info.
        GL46C.glBindImageTexture(unit, TEXTURE_ID, 0, getInfo().isLayered(), 0, access, getInfo().getPixelFormat());
    }

    @Override
    public void bindProgramSamplerUniform(int program, int uniformIndex, int unit) {
        UniformType.SAMPLER.uploadSingle(program, unit, uniformIndex);
    }

    @Override
    public void bindProgramImageUniform(int program, int uniformIndex, int unit) {
        UniformType.IMAGE.uploadSingle(program, unit, uniformIndex);
    }

    @Override
    public void clearTexture() {
        clearTextureBasic(TEXTURE_ID, getInfo().getClearColor());
    }

    @Override
    public void generateTextureMipmaps(String refName, boolean write) {
        // Runs when there is more than one level or the level count is -1, and never for GL_INT or
        // GL_UNSIGNED_INT data. For example, a level count of 1 is skipped.
        if ((getInfo().getLevelOfDetail() > 1 || getInfo().getLevelOfDetail() == -1) &&
                getInfo().getPixelFormatType() != GL46C.GL_INT &&
                getInfo().getPixelFormatType() != GL46C.GL_UNSIGNED_INT) {
            GL46C.glGenerateTextureMipmap(TEXTURE_ID);
        }
    }
}
