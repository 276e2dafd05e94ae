/*
 * Patches OptiFine's ShadersRender for packs loaded through the ShaderpackManager. The shadow map
 * depth copy in renderShadowMap is sent to the engine's "shadowtex1" texture. The program
 * selection in both terrain cutout begin methods is replaced. Each redirect checks
 * isAnyShaderpackLoaded on every call, so loading or unloading a pack switches behaviour without
 * reapplying anything.
 */
package graphics.continuum.fabric1204.mixin.patches;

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


    @Redirect(method = "Lnet/optifine/shaders/ShadersRender;renderShadowMap(Lnet/minecraft/class_757;Lnet/minecraft/class_4184;IFJ)V", at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glCopyTexSubImage2D(IIIIIIII)V"))
    @Dynamic
    private static void focal$modernCopyShadowDepth(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
            // Only the destination changes: the texture is addressed by ID instead of the bound
            // target. Level, offsets and the source rectangle from the read framebuffer are passed
            // through unchanged.
            int writeBuffer = textureManager.getTexture("shadowtex1").getTextureID("shadowtex1", true);
            GL46C.glCopyTextureSubImage2D(writeBuffer, level, xoffset, yoffset, x, y, width, height);
        }else GL11.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
    }

    @Redirect(method = "Lnet/optifine/shaders/ShadersRender;beginTerrainCutout()V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false), remap = false)
    @Dynamic
    private static void focal$actuallyUseTerrainCutoutProgram(Program program) {
        // The program argument is ignored. With a pack loaded, ProgramTerrainCutout is used;
        // without one, no program is bound here at all.
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded())
            Shaders.useProgram(Shaders.ProgramTerrainCutout);
    }

    @Redirect(method = "Lnet/optifine/shaders/ShadersRender;beginTerrainCutoutMipped()V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false), remap = false)
    @Dynamic
    private static void focal$actuallyUseTerrainCutoutMippedProgram(Program program) {
        // Behaves the same as the non-mipped variant, including the choice of
        // ProgramTerrainCutout.
        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded())
            Shaders.useProgram(Shaders.ProgramTerrainCutout);
    }
}
