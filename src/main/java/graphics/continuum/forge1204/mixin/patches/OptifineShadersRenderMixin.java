/*
 * Reroutes three calls inside OptiFine's ShadersRender while an engine shaderpack is loaded. The
 * shadow map depth copy is sent to the engine's shadowtex1 texture by direct state access. The
 * useProgram calls in beginTerrainCutout and beginTerrainCutoutMipped are made to bind
 * Shaders.ProgramTerrainCutout whatever program was passed. Without a loaded pack the copy keeps
 * its original GL11 call and both program switches are skipped.
 */
package graphics.continuum.forge1204.mixin.patches;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.renderer.texture.TextureManager;

import net.optifine.shaders.Program;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.ShadersRender;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ShadersRender.class)
public class OptifineShadersRenderMixin {
    @Redirect(
            method = "renderShadowMap(Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/Camera;IFJ)V",
            at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glCopyTexSubImage2D(IIIIIIII)V"),
            remap = false
    )
    @Dynamic
    private static void focal$modernCopyShadowDepth(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
            // Unlike the preWater copy, every original argument except the target is kept, so only
            // the destination texture changes; shadowtex1 is looked up from the texture manager on
            // each call.
            int writeBuffer = textureManager.getTexture("shadowtex1").getTextureID("shadowtex1", true);
            GL46C.glCopyTextureSubImage2D(
                    writeBuffer,
                    level,
                    xoffset, yoffset,
                    x, y,
                    width, height
            );
        } else {
            GL11.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
        }
    }

    @Redirect(
            method = "beginTerrainCutout()V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false),
            remap = false
    )
    @Dynamic
    private static void focal$actuallyUseTerrainCutoutProgram(Program program) {
        // The program argument is ignored: with a pack loaded ProgramTerrainCutout is bound, and
        // without one this call binds no program at all.
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            Shaders.useProgram(Shaders.ProgramTerrainCutout);
        }
    }

    @Redirect(
            method = "beginTerrainCutoutMipped()V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false),
            remap = false
    )
    @Dynamic
    private static void focal$actuallyUseTerrainCutoutMippedProgram(Program program) {
        // Binds the same ProgramTerrainCutout as the unmipped path, under the same loaded-pack
        // condition.
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            Shaders.useProgram(Shaders.ProgramTerrainCutout);
        }
    }
}
