/*
 * Hooks OptiFine's ShadersRender so that, while a Continuum pack is enabled, the first-person item
 * draw-buffer changes, the second framebuffer bind and the glFlush in shadow map rendering are
 * skipped; when disabled, each redirect makes the original call. It also replaces the program
 * passed to useProgram in the two terrain cutout begin methods with OptiFine's matching cutout
 * program, and wraps terrain rendering in GL debug groups. Solid pushes a group, cutout and
 * cutout-mipped each pop the current group before pushing their own, and endTerrain pops the last
 * one, so these calls must run in that order to stay balanced.
 */
package graphics.continuum.core.mixin;

import graphics.continuum.Continuum;
import graphics.continuum.PackManager;

import net.optifine.shaders.DrawBuffers;
import net.optifine.shaders.GlState;
import net.optifine.shaders.Program;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.ShadersFramebuffer;
import net.optifine.shaders.ShadersRender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.lwjgl.opengl.GL46C.GL_DEBUG_SOURCE_APPLICATION;
import static org.lwjgl.opengl.GL46C.glFlush;
import static org.lwjgl.opengl.GL46C.glPopDebugGroup;
import static org.lwjgl.opengl.GL46C.glPushDebugGroup;

@Mixin(ShadersRender.class)
public class ShadersRendererMixin {

    /**
     * Ordinal 0 and ordinal 1 below cover the first and second setDrawBuffers calls in
     * renderItemFP; both are skipped while enabled.
     */
    @Redirect(
        method = "renderItemFP",
        at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V", ordinal = 0, remap = false),
        remap = false
    )
    private static void disableDraw0(DrawBuffers buffers) {
        PackManager packManager = Continuum.getInstance().getPackManager();
        if (!packManager.isEnabled()) {
            GlState.setDrawBuffers(buffers);
        }
    }

    @Redirect(
        method = "renderItemFP",
        at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V", ordinal = 1, remap = false),
        remap = false
    )
    private static void disableDraw1(DrawBuffers buffers) {
        PackManager packManager = Continuum.getInstance().getPackManager();
        if (!packManager.isEnabled()) {
            GlState.setDrawBuffers(buffers);
        }
    }

    /**
     * Only the second bindFramebuffer call in renderShadowMap is affected; the first still binds.
     */
    @Redirect(
        method = "renderShadowMap",
        at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/ShadersFramebuffer;bindFramebuffer()V", ordinal = 1, remap = false),
        remap = false
    )
    private static void divertTerrainSetup(ShadersFramebuffer buffers) {
        PackManager packManager = Continuum.getInstance().getPackManager();
        if (!packManager.isEnabled()) {
            buffers.bindFramebuffer();
        }
    }

    /**
     * OptiFine's GL30 glFlush call is replaced by the GL46C one, which calls the same GL function,
     * and it is skipped entirely while enabled.
     */
    @Redirect(
        method = "renderShadowMap",
        at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL30;glFlush()V"),
        remap = false
    )
    private static void redirectFlush() {
        PackManager packManager = Continuum.getInstance().getPackManager();
        if (!packManager.isEnabled()) {
            glFlush();
        }
    }

    @Redirect(
        method = "beginTerrainCutout",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false), remap = false
    )
    private static void focal$actuallyUseTerrainCutoutProgram(Program program) {
        // Whatever program OptiFine passed is ignored; ProgramTerrainCutout is always used, and
        // likewise ProgramTerrainCutoutMip below.
        Shaders.useProgram(Shaders.ProgramTerrainCutout);
    }

    @Redirect(
        method = "beginTerrainCutoutMipped",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false), remap = false
    )
    private static void focal$actuallyUseTerrainCutoutMipProgram(Program program) {
        Shaders.useProgram(Shaders.ProgramTerrainCutoutMip);
    }

    @Inject(method = "beginTerrainSolid", at = @At("HEAD"), remap = false)
    private static void focal$pushTerrainDebugGroup(CallbackInfo ci) {
        glPushDebugGroup(GL_DEBUG_SOURCE_APPLICATION, 0, "Terrain Solid");
    }

    @Inject(method = "beginTerrainCutout", at = @At("HEAD"), remap = false)
    private static void focal$pushTerrainCutoutDebugGroup(CallbackInfo ci) {
        // Closes the group opened by beginTerrainSolid before opening the cutout group, so groups
        // stay one level deep.
        glPopDebugGroup();
        glPushDebugGroup(GL_DEBUG_SOURCE_APPLICATION, 0, "Terrain Cutout");
    }

    @Inject(method = "beginTerrainCutoutMipped", at = @At("HEAD"), remap = false)
    private static void focal$pushTerrainCutoutMippedDebugGroup(CallbackInfo ci) {
        glPopDebugGroup();
        glPushDebugGroup(GL_DEBUG_SOURCE_APPLICATION, 0, "Terrain Cutout Mipped");
    }

    @Inject(method = "endTerrain", at = @At("RETURN"), remap = false)
    private static void focal$popTerrainDebugGroup(CallbackInfo ci) {
        glPopDebugGroup();
    }
}
