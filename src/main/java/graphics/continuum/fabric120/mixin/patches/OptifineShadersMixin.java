package graphics.continuum.fabric120.mixin.patches;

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

/**
 * Emulates various Minecraft behaviors that OptiFine expects
 *
 */
@Mixin(Shaders.class)
public class OptifineShadersMixin {

    /**
     * The number of {@code shadowcolor#} textures that are used by OptiFine
     */
    @Shadow(remap = false) @Dynamic static int usedShadowColorBuffers;

    /**
     * The number of {@code shadowtex#} textures that are used by OptiFine
     */
    @Shadow(remap = false) @Dynamic static int usedShadowDepthBuffers;

    /**
     * The number of {@code depthtex#} textures that are used by OptiFine
     */
    @Shadow(remap = false) @Dynamic static int usedDepthBuffers;

    /**
     * Forces OptiFine to use two shadow depth, two shadow color and two depth buffers while a shader pack is loaded
     *
     * @param program the program, ignored
     * @param filename the shader filename, ignored
     * @param cir the return value
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;createFragShader(Lnet/optifine/shaders/Program;Ljava/lang/String;)I",
            at = @At("RETURN"), remap = false)
    @Dynamic
    private static void forceShadowTextures(Program program, String filename, CallbackInfoReturnable<Integer> cir){
        // Runs after every fragment shader is created, so these counts overwrite whatever OptiFine
        // worked out from that shader's source.
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()){
            // Always two of each while a pack is loaded, however many the shaders actually use.
            usedShadowDepthBuffers = 2;
            usedShadowColorBuffers = 2;
            usedDepthBuffers = 2;
        }
    }

    /**
     * Replace copy function to copy into the legacy depth texture while a shader pack is loaded
     *
     * @param target target
     * @param level level
     * @param xoffset x offset
     * @param yoffset y offset
     * @param x x
     * @param y y
     * @param width width
     * @param height height
     */
    @Redirect(
            method = "Lnet/optifine/shaders/Shaders;preWater()V",
            at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL43;glCopyTexSubImage2D(IIIIIIII)V"),
            remap = false
    )
    @Dynamic
    private static void focal$copyBackBuffer(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height){
        // Copy the whole read buffer into the legacy depth texture
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()){
            // The copy is skipped entirely when no legacy depth buffer exists, so nothing is
            // written then.
            TextureBase depthTexture = FocalEngineCore.getInstance().getFrameBufferManager().getLegacyDepthBuffer();
            if (depthTexture != null) {
                // Passing false picks the non-alternate texture ID for this name.
                int writeBuffer = depthTexture.getTextureID(depthTexture.getInfo().getName(), false);
                // The original offsets and size are ignored; this copies from (0,0) the full size
                // of the depth texture, for example all of 1920x1080 when the texture is that
                // size.
                GL46C.glCopyTextureSubImage2D(writeBuffer,
                        0,
                        0,
                        0,
                        0,
                        0,
                        depthTexture.getInfo().getWidth(),
                        depthTexture.getInfo().getHeight()
                );
            }
        } else {
            // With no pack loaded the call is passed on unchanged.
            GL11.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
        }
    }
}
