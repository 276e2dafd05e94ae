/*
 * Mixin into OptiFine's ShadersRender class, marked @Pseudo so the target need not be present when
 * the mod is built. The three static redirects each replace one call inside renderItemFP or
 * renderShadowMap. Each asks FocalEngineCore's shaderpack manager whether any pack is loaded, and
 * replays the original call only when none is. Setting remap = false on both the redirect and the
 * At keeps Mixin from trying to remap OptiFine member names.
 */
package graphics.continuum.forge1204.oldmixin.optifine;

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
    // skip the first draw buffer setup of the held item pass while a shaderpack is loaded
    @Redirect(method = "Lnet/optifine/shaders/ShadersRender;renderItemFP(Lnet/minecraft/client/renderer/ItemInHandRenderer;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;Lnet/minecraft/client/player/LocalPlayer;IZ)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V", ordinal = 0, remap = false), remap = false)
    @Dynamic
    private static void disableDraw0(DrawBuffers drawBuffers) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();

        // The check runs on every renderItemFP call, so loading or unloading a pack changes the
        // behaviour on the next call without reapplying the mixin.
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            // Forwarding the same DrawBuffers argument leaves OptiFine's behaviour unchanged when
            // no pack is loaded.
            GlState.setDrawBuffers(drawBuffers);
        }
    }


    // skip the second draw buffer setup of the held item pass while a shaderpack is loaded
    @Redirect(method = "Lnet/optifine/shaders/ShadersRender;renderItemFP(Lnet/minecraft/client/renderer/ItemInHandRenderer;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;Lnet/minecraft/client/player/LocalPlayer;IZ)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V", ordinal = 1, remap = false), remap = false)
    @Dynamic
    private static void disableDraw1(DrawBuffers drawBuffers) {
        // Ordinal counts matching setDrawBuffers calls in renderItemFP from 0 in bytecode order,
        // so 1 is the second call and any later calls are not redirected.
        FocalEngineCore modInstance = FocalEngineCore.getInstance();

        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            GlState.setDrawBuffers(drawBuffers);
        }
    }

    // skip the second framebuffer bind in the shadow map pass while a shaderpack is loaded
    @Redirect(method = "Lnet/optifine/shaders/ShadersRender;renderShadowMap(Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/Camera;IFJ)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/ShadersFramebuffer;bindFramebuffer()V", ordinal = 1, remap = false), remap = false)
    @Dynamic
    private static void divertTerrainSetup(ShadersFramebuffer shadersFramebuffer) {
        // A redirect of an instance call receives the receiver as its first parameter, so the
        // original bind is replayed on that same framebuffer.
        FocalEngineCore modInstance = FocalEngineCore.getInstance();

        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            shadersFramebuffer.bindFramebuffer();
        }
    }
}
