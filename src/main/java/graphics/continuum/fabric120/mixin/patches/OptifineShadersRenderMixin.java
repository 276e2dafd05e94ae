package graphics.continuum.fabric120.mixin.patches;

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

/**
 * Emulates various Minecraft behaviors that OptiFine expects
 *
 */
@Mixin(ShadersRender.class)
public class OptifineShadersRenderMixin {

    /**
     * Copies the shadow depth into the {@code shadowtex1} texture while a shader pack is loaded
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
            method = "Lnet/optifine/shaders/ShadersRender;renderShadowMap(Lnet/minecraft/class_757;Lnet/minecraft/class_4184;IFJ)V",
            at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glCopyTexSubImage2D(IIIIIIII)V")
    )
    @Dynamic
    private static void focal$modernCopyShadowDepth(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height){
        // Copy the newer shadow map into the older shadow texture
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()){
            TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
            // Passing true picks the alternate ID of shadowtex1; unlike the legacy depth copy,
            // there is no null check, so this texture must exist whenever a pack is loaded.
            int writeBuffer = textureManager.getTexture("shadowtex1").getTextureID("shadowtex1", true);
            // Keeps OptiFine's original offsets and size, writing by texture name through DSA
            // instead of the bound target.
            GL46C.glCopyTextureSubImage2D(writeBuffer, level, xoffset, yoffset, x, y, width, height);
        } else {
            // With no pack loaded the original copy runs.
            GL11.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
        }
    }

    /**
     * Uses the terrain cutout program only while a shader pack is loaded
     */
    @Redirect(
            method = "Lnet/optifine/shaders/ShadersRender;beginTerrainCutout()V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false), remap = false
    )
    @Dynamic
    private static void focal$actuallyUseTerrainCutoutProgram(Program program){
        // The requested program is ignored; with no pack loaded no program is bound at all.
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()){
            Shaders.useProgram(Shaders.ProgramTerrainCutout);
        }
    }

    /**
     * Uses the terrain cutout program only while a shader pack is loaded
     */
    @Redirect(
            method = "Lnet/optifine/shaders/ShadersRender;beginTerrainCutoutMipped()V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false), remap = false
    )
    @Dynamic
    private static void focal$actuallyUseTerrainCutoutMippedProgram(Program program){
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()){
            // The mipped cutout pass is also bound to the plain terrain cutout program.
            Shaders.useProgram(Shaders.ProgramTerrainCutout);
        }
    }

}
