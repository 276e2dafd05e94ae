/*
 * Declares static invokers for GlStateManager's unlockAlpha and lockAlpha, each named by its full
 * descriptor. @Pseudo and @Dynamic let Mixin accept a target that is not visible at build time,
 * and Mixin replaces each empty body with a call to the target method.
 */
package graphics.continuum.fabric120.mixin.access;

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
    static void focal$lockAlpha(GlAlphaState stateNew) {
    }

}
