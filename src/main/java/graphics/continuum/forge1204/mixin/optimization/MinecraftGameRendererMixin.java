/*
 * Issues a glFlush inside GameRenderer.renderLevel right before OptiFine's
 * Shaders.renderCompositeFinal() is called, so the world drawing commands queued so far are
 * submitted to the GPU before the final composite pass is recorded.
 */
package graphics.continuum.forge1204.mixin.optimization;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.GameRenderer;

import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public class MinecraftGameRendererMixin {

    /**
     * The target uses remap = false because the Shaders method is not part of Minecraft's
     * mappings, while renderLevel itself is still remapped.
     */
    @Inject(
            method = "renderLevel",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/optifine/shaders/Shaders;renderCompositeFinal()V",
                    remap = false,
                    shift = At.Shift.BEFORE
            )
    )
    @Dynamic
    private void focal$flushWorldRender(float pPartialTicks, long pFinishTimeNano, PoseStack pPoseStack, CallbackInfo ci) {
        GL46C.glFlush();
    }

}
