/*
 * Mirrors profiler sections into OpenGL debug groups. After each profiler push a debug group named
 * after the section is opened, and after each pop the innermost group is closed, so GPU debugging
 * tools show the same nesting as the profiler. Both hooks run only while the f_18378_ field is
 * true and a GLFW context is current on the calling thread.
 */
package graphics.continuum.forge1204.mixin.debug;

import net.minecraft.util.profiling.ActiveProfiler;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ActiveProfiler.class)
public class MinecraftActiveProfilerMixin {
    @Shadow
    private boolean f_18378_;

    @Inject(
            method = "push(Ljava/lang/String;)V",
            at = @At("TAIL")
    )
    private void focal$pushDebugGroup(String pName, CallbackInfo ci) {
        // Gated on the same flag and GL context for push and pop so that every group opened here is
        // closed again.
        if(f_18378_ && GLFW.glfwGetCurrentContext() != 0) {
            GL46C.glPushDebugGroup(GL46C.GL_DEBUG_SOURCE_APPLICATION, 0, pName);
        }
    }

    @Inject(
            method = "pop",
            at = @At("TAIL")
    )
    private void focal$popDebugGroup(CallbackInfo ci) {
        if(f_18378_ && GLFW.glfwGetCurrentContext() != 0) {
            GL46C.glPopDebugGroup();
        }
    }
}
