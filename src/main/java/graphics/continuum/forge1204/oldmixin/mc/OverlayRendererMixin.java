/*
 * Lets OptiFine's shader options switch off the underwater screen overlay by cancelling
 * ScreenEffectRenderer.renderWater at its head.
 */
package graphics.continuum.forge1204.oldmixin.mc;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.optifine.Config;
import net.optifine.shaders.Shaders;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ScreenEffectRenderer.class)
public class OverlayRendererMixin {

	@Inject(method = "renderWater", at = @At(value = "HEAD"), cancellable = true)
	private static void addUnderwaterOverlaySetting(Minecraft minecraftIn, PoseStack matrixStackIn, CallbackInfo ci) {
		// Both conditions must hold. If shaders are off, or the shader option allows the overlay,
		// renderWater runs unchanged.
		if (Config.isShaders() && !Shaders.isUnderwaterOverlay()) {
			ci.cancel();
		}
	}
}
