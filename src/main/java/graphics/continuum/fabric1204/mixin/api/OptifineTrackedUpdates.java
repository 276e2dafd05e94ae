/*
 * Copies OptiFine's per-frame shader state into FocalEngine's tracked uniforms and textures by
 * injecting into static Shaders methods. Camera matrices are captured when setCamera returns,
 * shadow matrices when setCameraShadow returns, light positions and directions when endWater
 * returns, entity color right after OptiFine sets its uniform, and shadow texture IDs after the
 * shadow framebuffer is set up. Every hook does nothing unless some shaderpack is loaded. The
 * @Shadow fields give the hooks OptiFine's static light positions, model-view buffer and shadow
 * framebuffer.
 */
package graphics.continuum.fabric1204.mixin.api;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.fabric1204.mixin.access.ShadersFramebufferAccessor;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.texture.TextureProxy;
import graphics.continuum.tracking.TrackedResources;

import java.nio.FloatBuffer;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.ShadersFramebuffer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Shaders.class)
public class OptifineTrackedUpdates {
	/**
	 * Light positions are read as arrays whose first three elements become a Vector3f.
	 */
	@Shadow(remap = false) @Dynamic static float[] sunPosition;
	@Shadow(remap = false) @Dynamic static float[] moonPosition;
	@Shadow(remap = false) @Dynamic static float[] shadowLightPosition;

	/**
	 * Read in updateLightVectors as the model-view matrix current when endWater returns.
	 */
	@Shadow(remap = false) @Final @Dynamic static FloatBuffer modelView;

	/**
	 * Cast to the accessor to reach the framebuffer's depth and color texture lists.
	 */
	@Shadow(remap = false) @Dynamic static ShadersFramebuffer sfb;

	/**
	 * Runs at the return of setCamera, so the matrix stack holds OptiFine's camera transform and
	 * RenderSystem's projection is whatever it holds at that point.
	 */
	@Inject(method = "Lnet/optifine/shaders/Shaders;setCamera(Lnet/minecraft/class_4587;Lnet/minecraft/class_4184;F)V",
		at = @At("RETURN"))
	@Dynamic
	private static void updateMatrixValues(class_4587 matrixStack, class_4184 activeRenderInfo, float partialTicks, CallbackInfo ci) {
		FocalEngineCore engineInstance = FocalEngineCore.getInstance();

		if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
			TrackedResources trackedResources = engineInstance.getTrackedResources();

			// Every matrix is a fresh copy, and inverses are computed on copies, so later changes
			// to the stack or RenderSystem don't alter tracked values and the originals stay
			// uninverted.
			Matrix4f modelViewMatrix = new Matrix4f(matrixStack.method_23760().method_23761());
			Matrix4f modelViewMatrixInverse = new Matrix4f(modelViewMatrix).invert();
			Matrix4f projectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
			Matrix4f projectionMatrixInverse = new Matrix4f(projectionMatrix).invert();

			// Keep last frame's matrices before overwriting them
			trackedResources.markUniformUpdate("previousCameraViewMatrix",
				trackedResources.isTrackingUniform("cameraViewMatrix") ?
					trackedResources.<Matrix4f>getTrackedUniform("cameraViewMatrix").getValue() :
					modelViewMatrix);

			trackedResources.markUniformUpdate("previousCameraViewMatrixInverse",
				trackedResources.isTrackingUniform("cameraViewMatrixInverse") ?
					trackedResources.<Matrix4f>getTrackedUniform("cameraViewMatrixInverse").getValue() :
					modelViewMatrixInverse);

			trackedResources.markUniformUpdate("previousCameraProjectionMatrix",
				trackedResources.isTrackingUniform("cameraProjectionMatrix") ?
					trackedResources.<Matrix4f>getTrackedUniform("cameraProjectionMatrix").getValue() :
					projectionMatrix);

			trackedResources.markUniformUpdate("previousCameraProjectionMatrixInverse",
				trackedResources.isTrackingUniform("cameraProjectionMatrixInverse") ?
					trackedResources.<Matrix4f>getTrackedUniform("cameraProjectionMatrixInverse").getValue() :
					projectionMatrixInverse);

			// Current matrices are written only after the previous-frame entries have read the old
			// values. On the first call, when nothing is tracked yet, each previous entry is set
			// to the current matrix, so the change between frames starts at zero.
			trackedResources.markUniformUpdate("cameraViewMatrix", modelViewMatrix);
			trackedResources.markUniformUpdate("cameraViewMatrixInverse", modelViewMatrixInverse);

			trackedResources.markUniformUpdate("cameraProjectionMatrix", projectionMatrix);
			trackedResources.markUniformUpdate("cameraProjectionMatrixInverse", projectionMatrixInverse);
		}
	}

	/**
	 * Same capture as updateMatrixValues but for the shadow pass, without keeping previous-frame
	 * copies.
	 */
	@Inject(method = "Lnet/optifine/shaders/Shaders;setCameraShadow(Lnet/minecraft/class_4587;Lnet/minecraft/class_4184;F)V",
		at = @At("RETURN"))
	@Dynamic
	private static void updateShadowMatrixValues(class_4587 matrixStack, class_4184 activeRenderInfo, float partialTicks, CallbackInfo ci) {
		FocalEngineCore engineInstance = FocalEngineCore.getInstance();

		if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
			TrackedResources trackedResources = engineInstance.getTrackedResources();

			Matrix4f shadowModelViewMatrix = new Matrix4f(matrixStack.method_23760().method_23761());
			Matrix4f shadowModelViewMatrixInverse = new Matrix4f(shadowModelViewMatrix).invert();
			Matrix4f shadowProjectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
			Matrix4f shadowProjectionMatrixInverse = new Matrix4f(shadowProjectionMatrix).invert();

			trackedResources.markUniformUpdate("shadowViewMatrix", shadowModelViewMatrix);
			trackedResources.markUniformUpdate("shadowViewMatrixInverse", shadowModelViewMatrixInverse);

			trackedResources.markUniformUpdate("shadowProjectionMatrix", shadowProjectionMatrix);
			trackedResources.markUniformUpdate("shadowProjectionMatrixInverse", shadowProjectionMatrixInverse);
		}
	}

	@Inject(method = "Lnet/optifine/shaders/Shaders;endWater()V", at = @At("RETURN"), remap = false)
	@Dynamic
	private static void updateLightVectors(CallbackInfo ci) {
		FocalEngineCore engineInstance = FocalEngineCore.getInstance();

		if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
			TrackedResources trackedResources = engineInstance.getTrackedResources();

			// Raw positions are stored as copies, so OptiFine rewriting its arrays later won't
			// change them.
			trackedResources.markUniformUpdate("sunPosition", new Vector3f(sunPosition));
			trackedResources.markUniformUpdate("moonPosition", new Vector3f(moonPosition));
			trackedResources.markUniformUpdate("shadowLightPosition", new Vector3f(shadowLightPosition));

			// Unit-length direction copies; the raw position vectors above keep their magnitudes.
			Vector3f sunVector = new Vector3f(sunPosition).normalize();
			Vector3f moonVector = new Vector3f(moonPosition).normalize();
			Vector3f shadowLightVector = new Vector3f(shadowLightPosition).normalize();

			trackedResources.markUniformUpdate("sunVector", sunVector);
			trackedResources.markUniformUpdate("moonVector", moonVector);
			trackedResources.markUniformUpdate("shadowLightVector", shadowLightVector);

			// World-space directions via the inverse of the model-view rotation
			Matrix4f modelViewMatrix = new Matrix4f(modelView);
			// Converting to Matrix3f keeps only the upper-left 3x3, so translation in modelView
			// doesn't shift the directions.
			Matrix3f modelViewInverse3x3 = new Matrix3f(modelViewMatrix).invert();

			// Each vector is copied before mul because JOML's mul changes the vector in place,
			// which would otherwise overwrite the view-space entries stored above.
			trackedResources.markUniformUpdate("wSunVector", new Vector3f(sunVector).mul(modelViewInverse3x3));
			trackedResources.markUniformUpdate("wMoonVector", new Vector3f(moonVector).mul(modelViewInverse3x3));
			trackedResources.markUniformUpdate("wShadowLightVector", new Vector3f(shadowLightVector).mul(modelViewInverse3x3));
		}
	}

	/**
	 * Shift AFTER places this just after setEntityColor's call to ShaderUniform4f.setValue, so the
	 * tracked value follows OptiFine's uniform update using the same r, g, b, a arguments.
	 */
	@Inject(method = "Lnet/optifine/shaders/Shaders;setEntityColor(FFFF)V",
		at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/uniform/ShaderUniform4f;setValue(FFFF)V", remap = false, shift = At.Shift.AFTER),
		remap = false)
	@Dynamic
	private static void updateEntityColorValue(float r, float g, float b, float a, CallbackInfo ci) {
		FocalEngineCore engineInstance = FocalEngineCore.getInstance();

		if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
			// Components are packed in r, g, b, a order, e.g. (1, 0, 0, 0.5) gives a Vector4f with
			// x=1 and w=0.5.
			engineInstance.getTrackedResources().markUniformUpdate("entityColor", new Vector4f(r, g, b, a));
		}
	}

	/**
	 * After OptiFine builds the shadow framebuffer, the shadow texture proxies are pointed at its
	 * texture IDs.
	 */
	@Inject(method = "Lnet/optifine/shaders/Shaders;setupShadowFrameBuffer()V", at = @At("RETURN"), remap = false)
	@Dynamic
	private static void updateShadowTextures(CallbackInfo ci) {
		FocalEngineCore engineInstance = FocalEngineCore.getInstance();

		if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
			TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();

			// Without a texture manager there are no proxies to update, so the hook stops here.
			if (textureManager == null) {
				return;
			}

			// Depth textures 0 and 1 feed shadowtex0 and shadowtex1; color entries getA(0) and
			// getA(1) feed shadowcolor0 and shadowcolor1.
			ShadersFramebufferAccessor sfbAccessor = (ShadersFramebufferAccessor) sfb;

			((TextureProxy) textureManager.getTexture("shadowtex0")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(0));
			((TextureProxy) textureManager.getTexture("shadowtex1")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(1));

			((TextureProxy) textureManager.getTexture("shadowcolor0")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(0));
			((TextureProxy) textureManager.getTexture("shadowcolor1")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(1));
		}
	}
}
