/*
 * Adjusts OptiFine's Shaders class while one of this engine's shaderpacks is loaded. After each
 * fragment shader is created, the counts of used shadow colour, shadow depth and depth buffers are
 * set to 2. The back buffer copy in preWater is redirected into the engine's legacy depth texture
 * through direct state access. With no shaderpack loaded the counters are left untouched and the
 * copy runs with its original arguments.
 */
package graphics.continuum.forge1204.mixin.patches;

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

@Mixin(Shaders.class)
public class OptifineShadersMixin {
    /**
     * OptiFine statics, unmapped by Minecraft's mappings, hence remap = false.
     */
    @Shadow(remap = false) @Dynamic static int usedShadowColorBuffers;
    @Shadow(remap = false) @Dynamic static int usedShadowDepthBuffers;
    @Shadow(remap = false) @Dynamic static int usedDepthBuffers;

    @Inject(
            at = @At(value = "RETURN"),
            method = "createFragShader(Lnet/optifine/shaders/Program;Ljava/lang/String;)I",
            remap = false
    )
    @Dynamic
    private static void forceShadowTextures(Program program, String filename, CallbackInfoReturnable<Integer> cir) {
        // Runs at every return of createFragShader, so while a pack is loaded all three counts
        // read 2 after each fragment shader is created, whatever they held before.
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            usedShadowDepthBuffers = 2;
            usedShadowColorBuffers = 2;
            usedDepthBuffers = 2;
        }
    }

    @Redirect(
            method = "preWater()V",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/lwjgl/opengl/GL43;glCopyTexSubImage2D(IIIIIIII)V"
            ),
            remap = false
    )
    @Dynamic
    private static void focal$copyBackBuffer(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            TextureBase depthTexture = FocalEngineCore.getInstance().getFrameBufferManager().getLegacyDepthBuffer();
            // When the frame buffer manager has no legacy depth buffer, the copy is skipped
            // entirely rather than falling back to the GL11 call.
            if (depthTexture != null) {
                // The copy starts at origin of the read framebuffer and fills the whole legacy
                // depth texture at level 0; the original level, offsets, x, y, width and height
                // arguments are ignored on this path.
                int writeBuffer = depthTexture.getTextureID(depthTexture.getInfo().getName(), false);
                GL46C.glCopyTextureSubImage2D(writeBuffer, 0, 0, 0, 0, 0, depthTexture.getInfo().getWidth(), depthTexture.getInfo().getHeight());
            }
        } else {
            // If shaders are off, fall back to the old depth method
            GL11.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
        }
    }
}
