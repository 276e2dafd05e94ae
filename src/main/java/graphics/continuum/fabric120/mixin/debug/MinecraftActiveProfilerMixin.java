package graphics.continuum.fabric120.mixin.debug;

import net.minecraft.class_3533;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mirrors profiler sections as OpenGL debug groups.
 *
 */
@Mixin(class_3533.class)
public class MinecraftActiveProfilerMixin{

    /**
     * Shadowed profiler flag; debug groups are only emitted while it is set
     */
    @Shadow private boolean field_15733;

    /**
     * Inserts a new debug group to keep track of render calls.
     *
     * @param pName the name of the group
     * @param ci callback info, unused
     */
    @Inject(method = "push(Ljava/lang/String;)V", at = @At("TAIL"))
    private void focal$pushDebugGroup(String pName, CallbackInfo ci) {
        // Push and pop share this same flag and context check, so groups stay balanced only if the
        // flag does not change between a push and its matching pop.
        if (field_15733 && GLFW.glfwGetCurrentContext() != 0){
            // The id is always 0, so groups are told apart only by the profiler section name.
            GL46C.glPushDebugGroup(GL46C.GL_DEBUG_SOURCE_APPLICATION, 0, pName);
        }
    }

    /**
     * Pops the current group
     *
     * @param ci callback info, unused
     */
    @Inject(method = "pop", at = @At("TAIL"))
    private void focal$popDebugGroup(CallbackInfo ci){
        // Skipped when the flag is clear, matching the skipped push, so the driver's debug group
        // stack is never popped below empty.
        if (field_15733 && GLFW.glfwGetCurrentContext() != 0){
            GL46C.glPopDebugGroup();
        }
    }
}
