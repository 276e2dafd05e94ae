/*
 * Stops the underwater screen overlay from drawing by cancelling renderWater before it runs.
 */
package graphics.continuum.forge120.oldmixin.mc;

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
	@Inject(method = "renderWater", at = @At("HEAD"), cancellable = true)
	private static void addUnderwaterOverlaySetting(Minecraft client, PoseStack matrices,
			CallbackInfo ci) {
		// Cancels only when shaders are on and the shader underwater-overlay option is off; with
		// shaders off, renderWater is never cancelled.
		if (Config.isShaders() && !Shaders.isUnderwaterOverlay()) {
			ci.cancel();
		}
	}
}
