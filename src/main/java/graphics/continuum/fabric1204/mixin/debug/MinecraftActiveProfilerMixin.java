/*
 * Mirrors each push(String) and pop on class_3533 with an OpenGL debug group, so GPU debugging
 * tools show the same nested labels. Both handlers run after the original method body and use the
 * same guard.
 */
package graphics.continuum.fabric1204.mixin.debug;

import net.minecraft.class_3533;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3533.class)
public class MinecraftActiveProfilerMixin {

    @Shadow
    private boolean field_15733;


    @Inject(method = "push(Ljava/lang/String;)V", at = @At("TAIL"))
    private void focal$pushDebugGroup(String pName, CallbackInfo ci) {
        // The group is opened only when field_15733 is true and this thread has a current GLFW
        // context, since a zero handle means GL calls would be invalid here; it uses id 0 and the
        // pushed name as its label.
        if (this.field_15733 && GLFW.glfwGetCurrentContext() != 0) GL46C.glPushDebugGroup(GL46C.GL_DEBUG_SOURCE_APPLICATION, 0, pName);
    }


    @Inject(method = "pop", at = @At("TAIL"))
    private void focal$popDebugGroup(CallbackInfo ci) {
        if (this.field_15733 && GLFW.glfwGetCurrentContext() != 0) GL46C.glPopDebugGroup();
    }
}
