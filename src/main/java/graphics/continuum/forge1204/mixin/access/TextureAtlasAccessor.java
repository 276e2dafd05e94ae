/*
 * Reads a TextureAtlas's private width and height, which feed the atlas dimension and texel-size
 * uniforms.
 */
package graphics.continuum.forge1204.mixin.access;

import net.minecraft.client.renderer.texture.TextureAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TextureAtlas.class)
public interface TextureAtlasAccessor {
    @Accessor("width")
    int accessor$getWidth();

    @Accessor("height")
    int accessor$getHeight();
}
