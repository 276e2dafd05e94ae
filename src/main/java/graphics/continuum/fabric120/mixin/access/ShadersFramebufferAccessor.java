/*
 * Reads the colorTexturesFlip and depthTextures fields of a ShadersFramebuffer cast to this
 * interface, returning them as its FlipTextures and depth IntBuffer; remap = false keeps the field
 * names as written.
 */
package graphics.continuum.fabric120.mixin.access;

import java.nio.IntBuffer;

import net.optifine.shaders.FlipTextures;
import net.optifine.shaders.ShadersFramebuffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ShadersFramebuffer.class)
public interface ShadersFramebufferAccessor {
    @Accessor(value = "colorTexturesFlip", remap = false)
    FlipTextures accessor$getColorTextures();

    @Accessor(value = "depthTextures", remap = false)
    IntBuffer accessor$getDepthTextures();

}
