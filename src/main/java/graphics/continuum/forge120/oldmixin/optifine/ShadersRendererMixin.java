/*
 * Mixin patch on OptiFine's ShadersRender class. It targets the class by name and is marked
 * @Pseudo, so it can apply without that class on the compile path. It redirects three call sites:
 * the first and second GlState.setDrawBuffers calls inside renderItemFP, and the second
 * ShadersFramebuffer.bindFramebuffer call inside renderShadowMap. Each replacement asks
 * FocalEngineCore's shaderpack manager whether any pack is loaded, and it performs the original
 * call only when none is. While a FocalEngine pack is active, OptiFine's own buffer setup at these
 * points is skipped.
 */
package graphics.continuum.forge120.oldmixin.optifine;

import graphics.continuum.FocalEngineCore;

import net.optifine.shaders.DrawBuffers;
import net.optifine.shaders.GlState;
import net.optifine.shaders.ShadersFramebuffer;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "net.optifine.shaders.ShadersRender")
public class ShadersRendererMixin {
    /**
     * Ordinal 0 selects the first setDrawBuffers call in renderItemFP. Remap is off, so the
     * written signatures are matched exactly as they stand.
     */
    @Dynamic
    @Redirect(remap = false, method = "renderItemFP(Lnet/minecraft/client/renderer/ItemInHandRenderer;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;Lnet/minecraft/client/player/LocalPlayer;IZ)V", at = @At(value = "INVOKE", remap = false, target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V", ordinal = 0))
    private static void disableDraw0(DrawBuffers drawBuffers) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded())
            GlState.setDrawBuffers(drawBuffers);
    }

    /**
     * This applies the same check as disableDraw0 to the second setDrawBuffers call (ordinal 1).
     * Each ordinal binds one call site, so any further setDrawBuffers calls in the method run
     * unchanged.
     */
    @Dynamic
    @Redirect(remap = false, method = "renderItemFP(Lnet/minecraft/client/renderer/ItemInHandRenderer;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;Lnet/minecraft/client/player/LocalPlayer;IZ)V", at = @At(value = "INVOKE", remap = false, target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V", ordinal = 1))
    private static void disableDraw1(DrawBuffers drawBuffers) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded())
            GlState.setDrawBuffers(drawBuffers);
    }

    /**
     * Ordinal 1 leaves the first bindFramebuffer call in renderShadowMap untouched and gates only
     * the second one.
     */
    @Dynamic
    @Redirect(remap = false, method = "renderShadowMap(Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/Camera;IFJ)V", at = @At(value = "INVOKE", remap = false, target = "Lnet/optifine/shaders/ShadersFramebuffer;bindFramebuffer()V", ordinal = 1))
    private static void divertTerrainSetup(ShadersFramebuffer shadersFramebuffer) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded())
            shadersFramebuffer.bindFramebuffer();
    }
}
