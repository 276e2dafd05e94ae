/*
 * A double-buffered texture that wraps two ordinary Texture objects built from the same info. A
 * logical active side decides which one a reference resolves to. By default, unqualified reads go
 * to the active side and unqualified writes go to the other side. Name suffixes _a/_b select a
 * side directly, and _r/_w select a side relative to the active one. flip changes the active side,
 * while swap exchanges the two underlying textures. Bindless is not supported: both sides are
 * always bound textures.
 */
package graphics.continuum.renderer.texture;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.texture.TextureInfo;
import graphics.continuum.renderer.uniform.UniformType;

import org.lwjgl.opengl.GL43C;

/**
 * Class that describes a single non-bindless ping pong texture.
 *
 */
public class PingPongTexture extends TextureBase {

    private Texture TEXTURE_A;
    private Texture TEXTURE_B;

    /**
     * Starts as A. It is the side read by default; writes without a suffix go to
     * activeTexture.other().
     */
    private ABInternalTexture activeTexture;

    /*
     * Init
     */

    protected PingPongTexture(TextureInfo textureInfo) {
        super(textureInfo);

        this.activeTexture = ABInternalTexture.A;

        // Only a warning is logged. Texture itself never checks isBindless, so building bound
        // textures from the same info still works.
        if (textureInfo.isBindless()) {
            FocalEngineCore.getInstance().getLogger()
                    .warn("PingPong texture: " + textureInfo.getName() + " can not be bindless. Creating bound textures instead.");
        }

        TEXTURE_A = new Texture(textureInfo);
        TEXTURE_B = new Texture(textureInfo);

        // Texture.getTextureID ignores both arguments. These labels replace the plain " Texture"
        // label Texture gave during construction.
        GL43C.glObjectLabel(GL43C.GL_TEXTURE, TEXTURE_A.getTextureID(null, false), textureInfo.getName() + " A Texture");
        GL43C.glObjectLabel(GL43C.GL_TEXTURE, TEXTURE_B.getTextureID(null, false), textureInfo.getName() + " B Texture");
    }

    /**
     * Initializes the texture on the GPU.
     */
    @Override
    protected void initTexture() {
        TEXTURE_A.initTexture();
        TEXTURE_B.initTexture();
    }

    @Override
    protected void reallocateTexture() {
        TEXTURE_A.reallocateTexture();
        TEXTURE_B.reallocateTexture();
    }

    @Override
    public void updateInternalTexture() {
        reallocateTexture();
    }

    @Override
    public void destroyTexture() {
        TEXTURE_A.destroyTexture();
        TEXTURE_B.destroyTexture();
    }

    /*
     * Getters and Attribute Interaction
     */

    private ABInternalTexture getActiveTextureAtReference(String name, boolean write) {
        // With activeTexture A: "col_b" gives B, "col_w" gives B, "col_r" gives A, plain "col"
        // gives B when writing and A when reading. A null name always gives the active side,
        // whatever write is.
        if (name == null)
            return activeTexture;

        ABInternalTexture internalTexture = activeTexture;

        if (ABInternalTexture.hasAbsoluteInternalTextureSuffix(name)) {
            internalTexture = ABInternalTexture.fromTextureName(name);
        } else if (ABInternalTexture.hasRelativeInternalTextureSuffix(name)) {
            // The suffix is already known to be _r or _w, so checking the last character is
            // enough.
            internalTexture = name.toLowerCase().endsWith("w") ? activeTexture.other() : activeTexture;
        } else if (write) {
            internalTexture = activeTexture.other();
        }

        return internalTexture;
    }

    @Override
    public int getTextureID(String name, boolean write) {
        // The resolved side's own ID is returned, so the same name can map to different textures
        // before and after flip.
        return getActiveTextureAtReference(name, write) == ABInternalTexture.A ?
                TEXTURE_A.getTextureID(null, false) : TEXTURE_B.getTextureID(null, false);
    }

    @Override
    public boolean requiresInternalUpdate() {
        return getInfo().requiresUpdate();
    }

    @Override
    public boolean requiresUniformUpdate() {
        // Texture.requiresUniformUpdate always returns false, so this is false as well.
        return TEXTURE_A.requiresUniformUpdate();
    }

    @Override
    public void resetUpdates() {
        TEXTURE_A.resetUpdates();
        TEXTURE_B.resetUpdates();
    }

    /*
     * Texture and Image Binding
     */

    @Override
    public void bindProgramSamplerUnit(String name, int unit) {
        if (getActiveTextureAtReference(name, false) == ABInternalTexture.A)
            TEXTURE_A.bindProgramSamplerUnit(name, unit);
        else
            TEXTURE_B.bindProgramSamplerUnit(name, unit);
    }

    @Override
    public void bindProgramImageUnit(String name, int unit, int access) {
        // Any access other than GL_READ_ONLY counts as a write, so an unqualified name with write
        // or read-write access binds the inactive side.
        if (getActiveTextureAtReference(name, access != GL43C.GL_READ_ONLY) == ABInternalTexture.A)
            TEXTURE_A.bindProgramImageUnit(name, unit, access);
        else
            TEXTURE_B.bindProgramImageUnit(name, unit, access);
    }

    @Override
    public void bindProgramSamplerUniform(int program, int uniformIndex, int unit) {
        // Only the unit number goes into the uniform. Which side sits on that unit was chosen by
        // bindProgramSamplerUnit.
        UniformType.SAMPLER.uploadSingle(program, unit, uniformIndex);
    }

    @Override
    public void bindProgramImageUniform(int program, int uniformIndex, int unit) {
        UniformType.IMAGE.uploadSingle(program, unit, uniformIndex);
    }

    /*
     * Clearing and Rendering Management
     */

    @Override
    public void clearTexture() {
        // Each side has its own clear flag, so one side can keep its contents while the other is
        // cleared.
        if (getInfo().shouldClearA())
            TEXTURE_A.clearTexture();

        if (getInfo().shouldClearB())
            TEXTURE_B.clearTexture();
    }

    @Override
    public void generateTextureMipmaps(String refName, boolean write) {
        // refName and write are passed on, but both sides get mipmaps regardless of the reference.
        TEXTURE_A.generateTextureMipmaps(refName, write);
        TEXTURE_B.generateTextureMipmaps(refName, write);
    }

    /*
     * Exclusive Ping Pong Methods
     */

    public void flip() {
        // Only the logical side changes; both texture objects stay where they are.
        activeTexture = activeTexture.other();
    }

    public void swap() {
        // The objects behind A and B are exchanged while activeTexture stays the same, so the
        // active side now points to the other physical texture.
        Texture temp = TEXTURE_A;
        TEXTURE_A = TEXTURE_B;
        TEXTURE_B = temp;
    }


    public ABInternalTexture getActiveInternalTexture() {
        return activeTexture;
    }

    public void setActiveInternalTexture(ABInternalTexture newActiveTexture) {
        this.activeTexture = newActiveTexture;
    }

    /**
     * Describes the possible A or B states of a ping pong texture.
     */
    public enum ABInternalTexture {
        A {
            @Override
            public ABInternalTexture other() {
                return B;
            }
        },
        B {
            @Override
            public ABInternalTexture other() {
                return A;
            }
        };

        public abstract ABInternalTexture other();

        /**
         * Returns null for anything other than "a" or "b", case-insensitive.
         */
        public static ABInternalTexture fromCharacter(String character) {
            return switch (character.toLowerCase()) {
                case "a" -> A;
                case "b" -> B;
                default -> null;
            };
        }

        /**
         * With no '_', lastIndexOf returns -1 and the whole name is parsed.
         */
        public static ABInternalTexture fromTextureName(String textureName) {
            // Assume the char after the last '_' in the string is the character designating the ABInternalTexture
            return fromCharacter(textureName.substring(textureName.lastIndexOf("_") + 1));
        }

        public static boolean hasAbsoluteInternalTextureSuffix(String textureName) {
            return textureName.toLowerCase().endsWith("_a") || textureName.toLowerCase().endsWith("_b");
        }

        public static boolean hasRelativeInternalTextureSuffix(String textureName) {
            return textureName.toLowerCase().endsWith("_r") || textureName.toLowerCase().endsWith("_w");
        }

        public static String removeInternalTextureSuffix(String textureName) {

            boolean hasSuffix = hasAbsoluteInternalTextureSuffix(textureName) || hasRelativeInternalTextureSuffix(textureName);
            // Cuts at the last underscore, so "bloom_mip_w" becomes "bloom_mip".
            return hasSuffix ? textureName.substring(0, textureName.lastIndexOf('_')) : textureName;
        }

    }
}
