/*
 * Adjusts OptiFine's Shaders class while a shaderpack is loaded through the ShaderpackManager.
 * After each fragment shader is created, three shadowed buffer counters are forced to 2. In
 * preWater, the texture copy is redirected into the engine's legacy depth buffer. When no pack is
 * loaded, the counters are left alone and the copy runs with OptiFine's own arguments.
 */
package graphics.continuum.fabric1204.mixin.patches;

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
     * Shadowed static counters from Shaders, which forceShadowTextures writes directly.
     */
    @Shadow(remap = false) @Dynamic static int usedShadowColorBuffers;
    @Shadow(remap = false) @Dynamic static int usedShadowDepthBuffers;
    @Shadow(remap = false) @Dynamic static int usedDepthBuffers;


    @Inject(method = "Lnet/optifine/shaders/Shaders;createFragShader(Lnet/optifine/shaders/Program;Ljava/lang/String;)I", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void forceShadowTextures(Program program, String filename, CallbackInfoReturnable<Integer> cir) {
        // This runs at every return of createFragShader, so any value set during that call is
        // replaced with 2 before the next shader is created.
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            usedShadowDepthBuffers = 2;
            usedShadowColorBuffers = 2;
            usedDepthBuffers = 2;
        }
    }

    @Redirect(method = "Lnet/optifine/shaders/Shaders;preWater()V", at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL43;glCopyTexSubImage2D(IIIIIIII)V"), remap = false)
    @Dynamic
    private static void focal$copyBackBuffer(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            TextureBase depthTexture = FocalEngineCore.getInstance().getFrameBufferManager().getLegacyDepthBuffer();
            if(depthTexture != null) {
                // The incoming arguments are ignored here. glCopyTextureSubImage2D copies from the
                // bound read framebuffer into level 0 of this texture, from origin 0,0, over the
                // texture's full size; a 1920x1080 depth buffer, for example, receives a 1920x1080
                // region.
                int writeBuffer = depthTexture.getTextureID(depthTexture.getInfo().getName(), false);
                GL46C.glCopyTextureSubImage2D(writeBuffer, 0, 0, 0, 0, 0, depthTexture.getInfo().getWidth(), depthTexture.getInfo().getHeight());
            }
        }else GL11.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
    }


}
