/*
 * Holds one bindless texture and makes its handles resident. The handles are published in three
 * ways: per-texture tracked sampler and image uniforms, and a global long[] uniform named after
 * the texture with a "Handles" suffix. Each (re)initialization creates the texture, fills it, and
 * then generates fresh handles, which updates all of these uniforms. Binding to units does
 * nothing. Programs receive the handle values through bindProgramSamplerUniform and
 * bindProgramImageUniform.
 */
package graphics.continuum.renderer.texture;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.texture.TextureInfo;
import graphics.continuum.renderer.gl.FocalGlStateManager;
import graphics.continuum.renderer.uniform.ArrayUniformType;
import graphics.continuum.renderer.uniform.UniformType;
import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResources;

import java.util.Arrays;

import org.lwjgl.opengl.ARBBindlessTexture;
import org.lwjgl.opengl.GL46C;

/**
 * Class that holds a single bindless texture.
 *
 */
public class TextureBindless extends TextureBase {

    private int TEXTURE_ID;

    /**
     * -1 means no sampler handle exists. The handle is valid only between generateHandles and
     * destroyTexture.
     */
    private long SAMPLER_HANDLE;
    /**
     * One image handle for each mip level when mip handles are requested; null while destroyed.
     */
    private long[] IMAGE_HANDLES;

    private final TrackedResource<Long> SAMPLER_HANDLE_UNIFORM;
    private final TrackedResource<Long> IMAGE_HANDLE_UNIFORM;

    protected TextureBindless(TextureInfo textureInfo) throws IllegalArgumentException {
        super(textureInfo);

        // Setting -1 explicitly means the first initTexture skips destroyTexture.
        this.TEXTURE_ID = -1;
        this.SAMPLER_HANDLE = -1;
        this.IMAGE_HANDLES = null;

        // The check comes before any GL object is created, so a rejected resource allocates
        // nothing.
        if (!getInfo().isBindless()) {
            throw new IllegalArgumentException("Focal Internal Error: Texture resource \"" + getInfo().getName()
                    + "\" was created as bindless when info.isBindless is false. Skipping resource.");
        }

        // These must exist before initTexture, because generateHandles writes the new handles into
        // them.
        this.SAMPLER_HANDLE_UNIFORM = new TrackedResource<>(UniformType.SAMPLER_BINDLESS);
        this.IMAGE_HANDLE_UNIFORM = new TrackedResource<>(UniformType.IMAGE_BINDLESS);

        initTexture();
    }

    @Override
    public void updateInternalTexture() {
        reallocateTexture();
    }

    /*
     * Init
     */

    /**
     * Initializes the texture on the GPU.
     */
    @Override
    protected void initTexture() {
        if (TEXTURE_ID != -1)
            destroyTexture();

        TEXTURE_ID = getInfo().getTextureType().createTexture();
        GL46C.glObjectLabel(GL46C.GL_TEXTURE, TEXTURE_ID, getInfo().getName() + " Texture");

        getInfo().getParameters().forEach((key, value) -> GL46C.glTextureParameteri(TEXTURE_ID, key, value));
        String textureResourceLocation = getInfo().getResourceLocation();

        TextureInfo.TextureType textureType = getInfo().getTextureType();
        if (textureResourceLocation == null)
            textureType.genTextureStorage(TEXTURE_ID, getInfo());
        else
            textureType.loadImage(TEXTURE_ID, getInfo(), textureResourceLocation);

        if (getInfo().shouldInitialize())
            clearTexture();

        // Handles are taken last, after parameters and storage are set, because the bindless
        // extension fixes the texture's state once a handle exists.
        generateHandles();
    }

    /*
     * Reallocation
     */

    @Override
    protected void reallocateTexture() {
        initTexture();
    }

    /*
     * Creation and Destruction of Bindless Handles
     */

    private void generateHandles() {
        this.SAMPLER_HANDLE = ARBBindlessTexture.glGetTextureHandleARB(TEXTURE_ID);
        // With mip handles requested, a level count of 5 gives 5 handles for levels 0 to 4. A
        // count of 0 or -1 falls back to 1.
        this.IMAGE_HANDLES = new long[getInfo().shouldGenerateMipHandles() ? Math.max(getInfo().getLevelOfDetail(), 1) : 1];

        // The index is used as the mip level, with layer 0 and the info's layered flag and format.
        Arrays.setAll(IMAGE_HANDLES, idx -> ARBBindlessTexture.glGetImageHandleARB(TEXTURE_ID, idx,
                getInfo().isLayered(), 0, getInfo().getPixelFormat()));

        ARBBindlessTexture.glMakeTextureHandleResidentARB(SAMPLER_HANDLE);
        Arrays.stream(IMAGE_HANDLES).forEach(handle -> ARBBindlessTexture.glMakeImageHandleResidentARB(handle, GL46C.GL_READ_WRITE));

        this.SAMPLER_HANDLE_UNIFORM.update(SAMPLER_HANDLE);
        // The single image uniform exposes only the level 0 handle.
        this.IMAGE_HANDLE_UNIFORM.update(IMAGE_HANDLES[0]);

        TrackedResources tracked = FocalEngineCore.getInstance().getTrackedResources();
        // For example, a texture named "bloom" publishes "bloomHandles". A ShaderStorageObject
        // whose image handle name matches copies this array into its buffer.
        String handlesTrackedValueName = getInfo().getName() + "Handles";
        if (!tracked.isTrackingUniform(handlesTrackedValueName)) {
            tracked.registerGlobalUniform(handlesTrackedValueName, new ArrayUniformType(IMAGE_HANDLES.length), IMAGE_HANDLES);
        } else {
            TrackedResource<?> handlesTrackedResource = tracked.getTrackedUniform(handlesTrackedValueName);

            // Resize before updating with generation
            ((ArrayUniformType)handlesTrackedResource.getType()).resize(IMAGE_HANDLES.length);
            tracked.markUniformUpdate(handlesTrackedValueName, IMAGE_HANDLES);
        }
    }

    @Override
    public void destroyTexture() {
        // Handles are made non-resident before the texture is deleted, and each guard skips a part
        // that was never created.
        if (SAMPLER_HANDLE != -1)
            ARBBindlessTexture.glMakeTextureHandleNonResidentARB(SAMPLER_HANDLE);
        if (IMAGE_HANDLES != null)
            Arrays.stream(IMAGE_HANDLES).forEach(ARBBindlessTexture::glMakeImageHandleNonResidentARB);
        if (TEXTURE_ID != -1)
            FocalGlStateManager.deleteTexture(TEXTURE_ID);

        SAMPLER_HANDLE = -1;
        IMAGE_HANDLES = null;
        TEXTURE_ID = -1;
    }

    /*
     * Getters and Attribute Interaction
     */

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
        // True after generateHandles has written new handle values that have not yet been reset.
        return SAMPLER_HANDLE_UNIFORM.requiresUpdate() || IMAGE_HANDLE_UNIFORM.requiresUpdate();
    }

    @Override
    public void resetUpdates() {
        SAMPLER_HANDLE_UNIFORM.resetUpdate();
        IMAGE_HANDLE_UNIFORM.resetUpdate();
    }

    /*
     * Handle Binding
     */

    /**
     * No binding necessary
     */
    @Override
    public void bindProgramSamplerUnit(String name, int unit) {
        // Do nothing, bindless textures use direct handles
    }

    /**
     * No binding necessary
     */
    @Override
    public void bindProgramImageUnit(String name, int unit, int access) {
        // Do nothing, bindless images use direct handles
    }

    @Override
    public void bindProgramSamplerUniform(int program, int uniformIndex, int unit) {
        // Uploads the 64-bit handle value; the unit argument is not used.
        SAMPLER_HANDLE_UNIFORM.upload(program, uniformIndex);
    }

    @Override
    public void bindProgramImageUniform(int program, int uniformIndex, int unit) {
        IMAGE_HANDLE_UNIFORM.upload(program, uniformIndex);
    }

    /*
     * Clearing and Rendering Management
     */

    @Override
    public void clearTexture() {
        clearTextureBasic(TEXTURE_ID, getInfo().getClearColor());
    }

    @Override
    public void generateTextureMipmaps(String refName, boolean write) {
        // Same rule as Texture: more than one level or -1, and no integer pixel types.
        if ((getInfo().getLevelOfDetail() > 1 || getInfo().getLevelOfDetail() == -1) &&
                getInfo().getPixelFormatType() != GL46C.GL_INT &&
                getInfo().getPixelFormatType() != GL46C.GL_UNSIGNED_INT) {
            GL46C.glGenerateTextureMipmap(TEXTURE_ID);
        }
    }
}
