/*
 * Hooks the return of GLX.glBindFramebuffer so that, after each bind, a string field reached
 * through a.a_13() is emptied when its guard checks pass.
 */
package graphics.continuum.core.mixin;

import com.mojang.blaze3d.platform.GLX;

import graphics.continuum.a;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GLX.class)
public class GLXMixin {

  /**
   * Runs after the original bind; target and framebuffer are not read.
   */
  @Inject(method = "glBindFramebuffer", at = @At("RETURN"), cancellable = true)
  private static void injectFramebuffer(
      final int target,
      final int framebuffer,
      final CallbackInfo callbackInfo
  ) {
    final a instance = a.a_13();

    // Returns early if either lookup is null or a_8() is false, leaving the field unchanged.
    if (instance == null || instance.a_3() == null || !instance.a_3().a_8()) {
      return;
    }

    instance.a_4().a_2 = "";
  }

}
