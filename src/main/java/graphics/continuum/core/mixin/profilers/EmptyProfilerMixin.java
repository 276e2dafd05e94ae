/*
 * Mirrors the profiler sections of class_3694 as OpenGL debug groups, so each section name shows
 * up as a nested group in a GL debugging tool. Each injection runs at the head of its profiler
 * method, before that method's own logic. It acts only when Continuum.debugGroupsEnabled is set
 * and the caller is on the render thread, because GL calls need the thread that owns the context.
 * Pushes and pops must stay balanced, since popping an empty debug-group stack raises a GL stack
 * underflow error.
 */
package graphics.continuum.core.mixin.profilers;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.Continuum;

import java.util.function.Supplier;

import net.minecraft.class_3694;

import org.lwjgl.opengl.GL43C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3694.class)
public class EmptyProfilerMixin {
    @Inject(
            method = "pop",
            at = @At("HEAD")
    )
    private void focal$profilerGlPop(
            CallbackInfo info
    ) {
        if (Continuum.debugGroupsEnabled
                && RenderSystem.isOnRenderThread()) {
            // Closes the group opened by the matching push, under the same condition, so the GL
            // debug-group stack depth tracks the profiler's nesting.
            GL43C.glPopDebugGroup();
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
            // The application source and id 0 mark the group as made by the program, and the
            // section name becomes the group's label.
            GL43C.glPushDebugGroup(
                    GL43C.GL_DEBUG_SOURCE_APPLICATION,
                    0,
                    name
            );
        }
    }

    @Inject(
            method = "push(Ljava/util/function/Supplier;)V",
            at = @At("HEAD")
    )
    private void focal$profilerGlPush(
            Supplier<String> supplier,
            CallbackInfo info
    ) {
        if (Continuum.debugGroupsEnabled
                && RenderSystem.isOnRenderThread()) {
            // This injection calls the supplier only when a group is actually pushed, so building
            // the name costs nothing here while debug groups are off.
            GL43C.glPushDebugGroup(
                    GL43C.GL_DEBUG_SOURCE_APPLICATION,
                    0,
                    supplier.get()
            );
        }
    }

    @Inject(
            method = "popPush(Ljava/lang/String;)V",
            at = @At("HEAD")
    )
    private void focal$profilerGlPopPush(
            String name,
            CallbackInfo info
    ) {
        if (Continuum.debugGroupsEnabled
                && RenderSystem.isOnRenderThread()) {
            // Popping before pushing keeps the new group at the same depth as the section it
            // replaces instead of nesting it one level deeper.
            GL43C.glPopDebugGroup();
            GL43C.glPushDebugGroup(
                    GL43C.GL_DEBUG_SOURCE_APPLICATION,
                    0,
                    name
            );
        }
    }

    @Inject(
            method = "popPush(Ljava/util/function/Supplier;)V",
            at = @At("HEAD")
    )
    private void focal$profilerGlPopPush(
            Supplier<String> supplier,
            CallbackInfo info
    ) {
        if (Continuum.debugGroupsEnabled
                && RenderSystem.isOnRenderThread()) {
            // Same pop-then-push order as the String overload, with the label taken from the
            // supplier.
            GL43C.glPopDebugGroup();
            GL43C.glPushDebugGroup(
                    GL43C.GL_DEBUG_SOURCE_APPLICATION,
                    0,
                    supplier.get()
            );
        }
    }
}
