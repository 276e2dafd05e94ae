package graphics.continuum.forge120.mixin.debug;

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

    /**
     * Shadowed from ActiveProfiler; the debug groups below are pushed and popped only while it is
     * true.
     */
    @Shadow private boolean f_18378_;

    @Inject(method = "push(Ljava/lang/String;)V", at = @At("TAIL"))
    private void focal$pushDebugGroup(String pName, CallbackInfo ci) {
        // Push and pop test the same flag and context, so GL debug groups stay balanced as long as
        // the flag does not change between a push and its pop. A thread without a GL context,
        // such as the integrated server's, pushes nothing.
        if (f_18378_ && GLFW.glfwGetCurrentContext() != 0)
            GL46C.glPushDebugGroup(GL46C.GL_DEBUG_SOURCE_APPLICATION, 0, pName);
    }

    @Inject(method = "pop", at = @At("TAIL"))
    private void focal$popDebugGroup(CallbackInfo ci) {
        if (f_18378_ && GLFW.glfwGetCurrentContext() != 0)
            GL46C.glPopDebugGroup();
    }
}
