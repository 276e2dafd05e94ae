/*
 * After each framebuffer bind through GlStateManager, clears the engine's record of the bound
 * framebuffer name, but only while a shaderpack is loaded.
 */
package graphics.continuum.forge120.oldmixin.mc;

import com.mojang.blaze3d.platform.GlStateManager;

import graphics.continuum.FocalEngineCore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GlStateManager.class)
public class GlStateManagerMixin {
    /**
     * Runs at RETURN, so the reset follows the real bind call.
     */
    @Inject(method = "_glBindFramebuffer", at = @At("RETURN"), cancellable = true)
    private static void injectFramebuffer(int target, int framebufferName, CallbackInfo ci) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();

        // Skips the reset when the core instance or its shaderpack manager does not exist yet.
        if (modInstance != null && modInstance.getShaderpackManager() != null &&
                modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            modInstance.getFrameBufferManager().resetBoundFrameBufferName();
        }
    }
}
