/*
 * Reads two private fields of OptiFine's ShadersFramebuffer, its color flip-texture set and its
 * depth texture ID buffer; remap is off because these are OptiFine names.
 */
package graphics.continuum.forge1204.mixin.access;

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
