/*
 * Lets code call two static GlStateManager methods, unlockAlpha and lockAlpha, that another
 * transformer adds. @Pseudo lets the mixin apply even if the target class is absent.
 */
package graphics.continuum.forge120.mixin.access;

import net.optifine.render.GlAlphaState;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "com.mojang.blaze3d.platform.GlStateManager")
public interface GlStateManagerInvoker {

    /**
     * Mixin replaces these empty static bodies with calls into the target, so the bodies shown
     * never run.
     */
    @Dynamic
    @Invoker(value = "Lcom/mojang/blaze3d/platform/GlStateManager;unlockAlpha()V", remap = false)
    static void focal$unlockAlpha() {}

    @Dynamic
    @Invoker(value = "Lcom/mojang/blaze3d/platform/GlStateManager;lockAlpha(Lnet/optifine/render/GlAlphaState;)V", remap = false)
    static void focal$lockAlpha(GlAlphaState stateNew) {}
}
