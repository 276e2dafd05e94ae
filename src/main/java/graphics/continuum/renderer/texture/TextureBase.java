package graphics.continuum.renderer.texture;

import graphics.continuum.data.texture.TextureInfo;

import org.lwjgl.opengl.GL44C;

/**
 * The base class for all texture types in Focal.
 */
public abstract class TextureBase {

    protected TextureInfo textureInfo;

    protected TextureBase(TextureInfo textureInfo) {
        this.textureInfo = textureInfo;
    }

    /**
     * Initializes the texture on the GPU.
     */
    protected abstract void initTexture();

    protected abstract void reallocateTexture();

    public abstract void updateInternalTexture();

    public abstract void destroyTexture();

    /*
     * Getters and Attribute Interaction
     */

    public TextureInfo getInfo() {
        return textureInfo;
    }

    public abstract int getTextureID(String name, boolean write);

    public abstract boolean requiresInternalUpdate();

    public abstract boolean requiresUniformUpdate();

    public abstract void resetUpdates();

    /*
     * Texture and Image Binding
     */

    public abstract void bindProgramSamplerUnit(String name, int unit);

    public abstract void bindProgramImageUnit(String name, int unit, int access);

    public abstract void bindProgramSamplerUniform(int program, int uniformIndex, int unit);

    public abstract void bindProgramImageUniform(int program, int uniformIndex, int unit);

    /*
     * Clearing and Rendering Management
     */

    public abstract void clearTexture();

    /**
     * Clears only mip level 0, using the layout and type from the info.
     */
    protected void clearTextureBasic(int texture, float[] clearColor) {
        int pixelLayout = textureInfo.getPixelFormatLayout();

        // The clear colour is passed as float[], so GL_FLOAT describes the data being supplied
        // rather than the storage format. Integer formats take no float data: their clear colour
        // is supplied as whole numbers.
        if (pixelLayout == GL44C.GL_RED_INTEGER || pixelLayout == GL44C.GL_RG_INTEGER
                || pixelLayout == GL44C.GL_RGB_INTEGER || pixelLayout == GL44C.GL_RGBA_INTEGER) {
            int[] clearValues = new int[clearColor.length];
            for (int i = 0; i < clearColor.length; i++)
                clearValues[i] = (int) clearColor[i];
            GL44C.glClearTexImage(texture, 0, pixelLayout, GL44C.GL_INT, clearValues);
        } else {
            GL44C.glClearTexImage(texture, 0, pixelLayout, GL44C.GL_FLOAT, clearColor);
        }
    }

    public abstract void generateTextureMipmaps(String refName, boolean write);
}
