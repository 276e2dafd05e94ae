/*
 * Declares static invokers for unlockAlpha and lockAlpha(GlAlphaState) on GlStateManager, which
 * only exist in the target at runtime, as @Pseudo and @Dynamic mark. remap = false keeps the
 * descriptors exactly as written, and the empty bodies are replaced by the generated calls.
 */
package graphics.continuum.fabric1204.mixin.access;

import net.optifine.render.GlAlphaState;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "com.mojang.blaze3d.platform.GlStateManager")
public interface GlStateManagerInvoker {
    @Dynamic
    @Invoker(
            value = "Lcom/mojang/blaze3d/platform/GlStateManager;unlockAlpha()V",
            remap = false
    )
    static void focal$unlockAlpha() {
    }

    @Dynamic
    @Invoker(
            value = "Lcom/mojang/blaze3d/platform/GlStateManager;lockAlpha(Lnet/optifine/render/GlAlphaState;)V",
            remap = false
    )
    static void focal$lockAlpha(GlAlphaState stateNew) {
    }
}
