/*
 * Wraps an existing OpenGL texture as a TextureInfo by querying its level-0 size, maximum mip
 * level and internal format. Clearing, ping-pong, bindless and automatic mipmaps are all turned
 * off.
 */
package graphics.continuum.data.texture;

import graphics.continuum.tracking.internal.ConstantRelation;
import graphics.continuum.util.Reference;

import org.lwjgl.opengl.GL45C;
import org.lwjgl.opengl.GL46C;

public class TextureInfoProxy extends TextureInfo {

    private static final ConstantRelation<Integer> dimRef = new ConstantRelation<>(1);

    public TextureInfoProxy(String name, Reference<Integer> textureID) {
        // A null reference or texture name 0 falls back to the shared 1x1x1 relation, one level
        // and RGBA8, with no GL query.
        super(name,
                textureID == null || textureID.get() == 0 ? dimRef : new ConstantRelation<>(GL45C.glGetTextureLevelParameteri(textureID.get(), 0, GL45C.GL_TEXTURE_WIDTH)),
                textureID == null || textureID.get() == 0 ? dimRef : new ConstantRelation<>(GL45C.glGetTextureLevelParameteri(textureID.get(), 0, GL45C.GL_TEXTURE_HEIGHT)),
                textureID == null || textureID.get() == 0 ? dimRef : new ConstantRelation<>(GL45C.glGetTextureLevelParameteri(textureID.get(), 0, GL45C.GL_TEXTURE_DEPTH)),
                null, null, null, null,
                textureID == null || textureID.get() == 0 ? 1 : GL46C.glGetTextureParameteri(textureID.get(), GL46C.GL_TEXTURE_MAX_LEVEL),
                false,
                textureID == null || textureID.get() == 0 ? GL45C.GL_RGBA8 : GL45C.glGetTextureLevelParameteri(textureID.get(), 0, GL45C.GL_TEXTURE_INTERNAL_FORMAT),
                false, false,
                false, null, null, false, null, null,
                null, false, false);
    }

}
