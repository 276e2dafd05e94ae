/*
 * Declares static invokers for GlStateManager's unlockAlpha and lockAlpha, whose signature uses
 * OptiFine's GlAlphaState; @Pseudo and @Dynamic let the mixin apply though these targets are not
 * visible at compile time, and Mixin supplies the real bodies behind the empty ones.
 */
package graphics.continuum.forge1204.mixin.access;

import net.optifine.render.GlAlphaState;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "com.mojang.blaze3d.platform.GlStateManager")
public interface GlStateManagerInvoker {
    @Dynamic
    @Invoker(value = "Lcom/mojang/blaze3d/platform/GlStateManager;unlockAlpha()V", remap = false)
    static void focal$unlockAlpha() {
    }

    @Dynamic
    @Invoker(value = "Lcom/mojang/blaze3d/platform/GlStateManager;lockAlpha(Lnet/optifine/render/GlAlphaState;)V", remap = false)
    static void focal$lockAlpha(GlAlphaState state) {
    }
}
