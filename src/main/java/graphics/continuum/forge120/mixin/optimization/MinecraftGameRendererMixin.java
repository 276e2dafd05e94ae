/*
 * Inserts a glFlush in renderLevel just before OptiFine's final composite pass, so GL commands
 * queued for the world render are sent to the driver before that pass is issued.
 */
package graphics.continuum.forge120.mixin.optimization;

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

    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;renderCompositeFinal()V", shift = At.Shift.BEFORE, remap = false))
    @Dynamic
    private void focal$flushWorldRender(float pPartialTicks, long pFinishTimeNano, PoseStack pPoseStack, CallbackInfo ci) {
        // glFlush only submits the queued commands and does not wait for them to finish.
        GL46C.glFlush();
    }
}
