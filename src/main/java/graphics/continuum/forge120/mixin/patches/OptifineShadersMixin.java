/*
 * Patches OptiFine's Shaders class in two places, both keyed on whether the engine has a
 * shaderpack loaded. After each fragment shader is created, it overwrites three static buffer
 * counters. In preWater, it sends the back-buffer copy to the engine's legacy depth texture. With
 * no pack loaded, the counters are left alone and the copy runs with its original arguments.
 */
package graphics.continuum.forge120.mixin.patches;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.renderer.texture.TextureBase;

import net.optifine.shaders.Program;
import net.optifine.shaders.Shaders;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Shaders.class)
public class OptifineShadersMixin {

    /**
     * Shadowed statics of Shaders, so writes here change OptiFine's own counters.
     */
    @Shadow(remap = false) @Dynamic static int usedShadowColorBuffers;
    @Shadow(remap = false) @Dynamic static int usedShadowDepthBuffers;
    @Shadow(remap = false) @Dynamic static int usedDepthBuffers;

    /**
     * Runs on every createFragShader return, so any value set while creating that shader is
     * replaced by 2 in each of the three counters.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;createFragShader(Lnet/optifine/shaders/Program;Ljava/lang/String;)I", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void forceShadowTextures(Program program, String filename, CallbackInfoReturnable<Integer> cir) {
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            usedShadowDepthBuffers = 2;
            usedShadowColorBuffers = 2;
            usedDepthBuffers = 2;
        }
    }

    @Redirect(method = "Lnet/optifine/shaders/Shaders;preWater()V", at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL43;glCopyTexSubImage2D(IIIIIIII)V"), remap = false)
    @Dynamic
    private static void focal$copyBackBuffer(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
        // With a pack loaded, copy into the engine's legacy depth buffer instead of the bound texture
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            TextureBase depthTexture = FocalEngineCore.getInstance().getFrameBufferManager().getLegacyDepthBuffer();
            if (depthTexture != null) {
                int writeBuffer = depthTexture.getTextureID(depthTexture.getInfo().getName(), false);
                // The offsets are fixed at 0 and the size comes from the texture. For a 1920x1080
                // depth texture, the region from (0,0) to (1920,1080) of the read framebuffer is
                // copied, whatever the caller passed. A null depth texture skips the copy
                // entirely.
                GL46C.glCopyTextureSubImage2D(writeBuffer, 0, 0, 0, 0, 0, depthTexture.getInfo().getWidth(), depthTexture.getInfo().getHeight());
            }
        } else
            GL11.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
    }
}
