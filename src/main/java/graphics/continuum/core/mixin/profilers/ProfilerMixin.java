/*
 * Mirrors pop and push(String) on class_3533 as OpenGL debug groups in the same way as the
 * class_3694 injections. Each injection is gated on Continuum.debugGroupsEnabled and on running on
 * the render thread.
 */
package graphics.continuum.core.mixin.profilers;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.Continuum;

import net.minecraft.class_3533;

import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3533.class)
public class ProfilerMixin {
    @Inject(
            method = "pop",
            at = @At("HEAD")
    )
    private void focal$profilerGlPop(
            CallbackInfo info
    ) {
        if (Continuum.debugGroupsEnabled
                && RenderSystem.isOnRenderThread()) {
            // Ends the group for the section being popped, so that its depth matches the push that
            // opened it.
            GL46C.glPopDebugGroup();
        }
    }

    @Inject(
            method = "push(Ljava/lang/String;)V",
            at = @At("HEAD")
    )
    private void focal$profilerGlPush(
            String name,
            CallbackInfo info
    ) {
        if (Continuum.debugGroupsEnabled
                && RenderSystem.isOnRenderThread()) {
            // The application source and id 0 label the group with the pushed section name.
            GL46C.glPushDebugGroup(
                    GL46C.GL_DEBUG_SOURCE_APPLICATION,
                    0,
                    name
            );
        }
    }
}
