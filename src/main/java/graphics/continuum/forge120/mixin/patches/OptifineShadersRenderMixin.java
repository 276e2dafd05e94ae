/*
 * Redirects three calls inside OptiFine's shadow and terrain rendering so they follow the engine's
 * state. The shadow map depth copy goes to the engine's shadowtex1 texture through direct state
 * access. Both terrain cutout setup methods bind ProgramTerrainCutout in place of the program
 * OptiFine passes. Each handler tests isAnyShaderpackLoaded. Without a pack, the copy is forwarded
 * unchanged and no program is bound.
 */
package graphics.continuum.forge120.mixin.patches;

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

@Mixin(value = ShadersRender.class)
public class OptifineShadersRenderMixin {

    @Redirect(method = "Lnet/optifine/shaders/ShadersRender;renderShadowMap(Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/Camera;IFJ)V", at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glCopyTexSubImage2D(IIIIIIII)V", remap = false), remap = false)
    @Dynamic
    private static void focal$modernCopyShadowDepth(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
            // glCopyTextureSubImage2D names its texture directly, so the copy lands in shadowtex1
            // whatever texture is currently bound. The level, offsets and size pass through
            // unchanged.
            int writeBuffer = textureManager.getTexture("shadowtex1").getTextureID("shadowtex1", true);
            GL46C.glCopyTextureSubImage2D(writeBuffer, level, xoffset, yoffset, x, y, width, height);
        } else
            GL11.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
    }

    /**
     * Replaces the program OptiFine binds here with the terrain cutout program while a pack is loaded;
     * otherwise no program is bound.
     */
    @Redirect(method = "Lnet/optifine/shaders/ShadersRender;beginTerrainCutout()V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false), remap = false)
    @Dynamic
    private static void focal$actuallyUseTerrainCutoutProgram(Program program) {
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            Shaders.useProgram(Shaders.ProgramTerrainCutout);
        }
    }

    /**
     * The mipped variant binds the same ProgramTerrainCutout as the non-mipped one and ignores its
     * program argument. It also binds nothing when no pack is loaded.
     */
    @Redirect(method = "Lnet/optifine/shaders/ShadersRender;beginTerrainCutoutMipped()V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false), remap = false)
    @Dynamic
    private static void focal$actuallyUseTerrainCutoutMippedProgram(Program program) {
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            Shaders.useProgram(Shaders.ProgramTerrainCutout);
        }
    }
}
