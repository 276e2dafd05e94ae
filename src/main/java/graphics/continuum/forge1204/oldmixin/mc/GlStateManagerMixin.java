/*
 * Hooks the return of GlStateManager._glBindFramebuffer so that, after each framebuffer bind made
 * while any engine shaderpack is loaded, the engine's frame buffer manager has its bound
 * framebuffer name reset. When no pack is loaded, binds pass through with no extra work.
 */
package graphics.continuum.forge1204.oldmixin.mc;

import com.mojang.blaze3d.platform.GlStateManager;

import graphics.continuum.FocalEngineCore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GlStateManager.class)
public class GlStateManagerMixin {
    @Inject(method = "_glBindFramebuffer", at = @At("RETURN"), cancellable = true)
    private static void injectFramebuffer(int target, int framebuffer, CallbackInfo ci) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        // The instance and the shaderpack manager are checked for null first, so binds made while
        // either is absent do nothing. The frame buffer manager itself is called without a null
        // check.
        if (modInstance != null && modInstance.getShaderpackManager() != null && modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            modInstance.getFrameBufferManager().resetBoundFrameBufferName();
        }
    }
}
