/*
 * Hooks into OptiFine's Shaders class to copy camera, shadow, light, entity color and shadow
 * framebuffer state into the engine's tracked uniforms and texture proxies. Each injection runs
 * after OptiFine has done its own work, either at method return or right after its uniform write.
 * Each one returns early when no shaderpack is loaded. The shadowed static fields give direct
 * access to OptiFine's light position arrays, model-view buffer and shadow framebuffer. The camera
 * hook reads back the values it stored on its previous call to publish previous-frame matrices, so
 * the tracked store carries state from one call to the next.
 */
package graphics.continuum.fabric120.mixin.api;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.fabric120.mixin.access.ShadersFramebufferAccessor;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.texture.TextureProxy;
import graphics.continuum.shaderpack.ShaderpackManager;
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

/**
 * Optifine API compatibility.
 *
 * @see net.optifine.shaders.Shaders
 */
@Mixin(Shaders.class)
public class OptifineTrackedUpdates {
    /**
     * Light positions owned by OptiFine; updateLightVectors builds a Vector3f from the first three
     * elements of each array.
     */
    @Shadow(remap = false)
    @Dynamic
    static float[] sunPosition;
    @Shadow(remap = false)
    @Dynamic
    static float[] moonPosition;
    @Shadow(remap = false)
    @Dynamic
    static float[] shadowLightPosition;
    /**
     * OptiFine's model-view buffer; JOML's Matrix4f(FloatBuffer) reads 16 floats in column-major
     * order from the buffer's current position.
     */
    @Shadow(remap = false)
    @Final
    @Dynamic
    static FloatBuffer modelView;
    /**
     * Shadow framebuffer, cast to ShadersFramebufferAccessor in updateShadowTextures to reach its
     * depth and color texture lists.
     */
    @Shadow(remap = false)
    @Dynamic
    static ShadersFramebuffer sfb;

    /**
     * Publishes the camera matrices, keeping the previously tracked values as the previous-frame matrices.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setCamera(Lnet/minecraft/class_4587;Lnet/minecraft/class_4184;F)V", at = @At("RETURN"))
    @Dynamic
    @SuppressWarnings("unused")
    private static void updateMatrixValues(class_4587 matrixStack, class_4184 activeRenderInfo, float partialTicks, CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();

        ShaderpackManager shaderpackManager = engineInstance.getShaderpackManager();

        // Without a loaded pack, the tracked store is left exactly as it was.
        if (!shaderpackManager.isAnyShaderpackLoaded()) {
            return;
        }

        TrackedResources trackedResources = engineInstance.getTrackedResources();
        // Copies are taken so later changes to the matrix stack or RenderSystem's projection do
        // not alter the values published here. Each invert() works on a second copy, so the
        // forward matrices stay intact.
        Matrix4f modelViewMatrix = new Matrix4f(matrixStack.method_23760().method_23761());
        Matrix4f modelViewMatrixInverse = new Matrix4f(modelViewMatrix).invert();
        Matrix4f projectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
        Matrix4f projectionMatrixInverse = new Matrix4f(projectionMatrix).invert();
        // The previous-frame entries must be written before the current ones are overwritten
        // below. On the first call nothing is tracked yet, so the current matrix doubles as the
        // previous one. For example, cameraViewMatrix and previousCameraViewMatrix then hold the
        // same values.
        trackedResources.markUniformUpdate("previousCameraViewMatrix", trackedResources.isTrackingUniform("cameraViewMatrix") ? trackedResources.getTrackedUniform("cameraViewMatrix").getValue() : modelViewMatrix);
        trackedResources.markUniformUpdate("previousCameraViewMatrixInverse", trackedResources.isTrackingUniform("cameraViewMatrixInverse") ? trackedResources.getTrackedUniform("cameraViewMatrixInverse").getValue() : modelViewMatrixInverse);
        trackedResources.markUniformUpdate("previousCameraProjectionMatrix", trackedResources.isTrackingUniform("cameraProjectionMatrix") ? trackedResources.getTrackedUniform("cameraProjectionMatrix").getValue() : projectionMatrix);
        trackedResources.markUniformUpdate("previousCameraProjectionMatrixInverse", trackedResources.isTrackingUniform("cameraProjectionMatrixInverse") ? trackedResources.getTrackedUniform("cameraProjectionMatrixInverse").getValue() : projectionMatrixInverse);
        trackedResources.markUniformUpdate("cameraViewMatrix", modelViewMatrix);
        trackedResources.markUniformUpdate("cameraViewMatrixInverse", modelViewMatrixInverse);
        trackedResources.markUniformUpdate("cameraProjectionMatrix", projectionMatrix);
        trackedResources.markUniformUpdate("cameraProjectionMatrixInverse", projectionMatrixInverse);
    }

    /**
     * Publishes the shadow pass view and projection matrices.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setCameraShadow(Lnet/minecraft/class_4587;Lnet/minecraft/class_4184;F)V", at = @At("RETURN"))
    @Dynamic
    @SuppressWarnings("unused")
    private static void updateShadowMatrixValues(class_4587 matrixStack, class_4184 activeRenderInfo, float partialTicks, CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();

        ShaderpackManager shaderpackManager = engineInstance.getShaderpackManager();

        if (!shaderpackManager.isAnyShaderpackLoaded()) {
            return;
        }

        TrackedResources trackedResources = engineInstance.getTrackedResources();
        // Same derivation as updateMatrixValues, but the shadow matrices keep no previous-frame
        // copies.
        Matrix4f shadowModelViewMatrix = new Matrix4f(matrixStack.method_23760().method_23761());
        Matrix4f shadowModelViewMatrixInverse = new Matrix4f(shadowModelViewMatrix).invert();
        Matrix4f shadowProjectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
        Matrix4f shadowProjectionMatrixInverse = new Matrix4f(shadowProjectionMatrix).invert();
        trackedResources.markUniformUpdate("shadowViewMatrix", shadowModelViewMatrix);
        trackedResources.markUniformUpdate("shadowViewMatrixInverse", shadowModelViewMatrixInverse);
        trackedResources.markUniformUpdate("shadowProjectionMatrix", shadowProjectionMatrix);
        trackedResources.markUniformUpdate("shadowProjectionMatrixInverse", shadowProjectionMatrixInverse);
    }

    /**
     * Publishes the light positions, their view-space directions and their world-space directions.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;endWater()V", at = @At("RETURN"), remap = false)
    @Dynamic
    @SuppressWarnings("unused")
    private static void updateLightVectors(CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();

        ShaderpackManager shaderpackManager = engineInstance.getShaderpackManager();

        if (!shaderpackManager.isAnyShaderpackLoaded()) {
            return;
        }

        TrackedResources trackedResources = engineInstance.getTrackedResources();
        // Raw positions are published first, then unit-length copies. Calling normalize() on a
        // zero-length position would give NaN components.
        trackedResources.markUniformUpdate("sunPosition", new Vector3f(sunPosition));
        trackedResources.markUniformUpdate("moonPosition", new Vector3f(moonPosition));
        trackedResources.markUniformUpdate("shadowLightPosition", new Vector3f(shadowLightPosition));
        Vector3f sunVector = new Vector3f(sunPosition).normalize();
        Vector3f moonVector = new Vector3f(moonPosition).normalize();
        Vector3f shadowLightVector = new Vector3f(shadowLightPosition).normalize();
        trackedResources.markUniformUpdate("sunVector", sunVector);
        trackedResources.markUniformUpdate("moonVector", moonVector);
        trackedResources.markUniformUpdate("shadowLightVector", shadowLightVector);
        // The inverse of the model-view's upper-left 3x3 maps view-space directions back to world
        // space; translation is dropped, which suits directions. Each vector is copied before mul,
        // so the objects already passed as sunVector, moonVector and shadowLightVector are not
        // mutated.
        Matrix4f modelViewMatrix = new Matrix4f(modelView);
        Matrix3f modelViewInverse3x3 = new Matrix3f(modelViewMatrix).invert();
        trackedResources.markUniformUpdate("wSunVector", new Vector3f(sunVector).mul(modelViewInverse3x3));
        trackedResources.markUniformUpdate("wMoonVector", new Vector3f(moonVector).mul(modelViewInverse3x3));
        trackedResources.markUniformUpdate("wShadowLightVector", new Vector3f(shadowLightVector).mul(modelViewInverse3x3));
    }

    /**
     * Publishes the entity color after OptiFine sets its own uniform.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setEntityColor(FFFF)V", at = @At(value = "INVOKE", remap = false, target = "Lnet/optifine/shaders/uniform/ShaderUniform4f;setValue(FFFF)V", shift = At.Shift.AFTER), remap = false)
    @Dynamic
    @SuppressWarnings("unused")
    private static void updateEntityColorValue(float r, float g, float b, float a, CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();

        ShaderpackManager shaderpackManager = engineInstance.getShaderpackManager();

        if (!shaderpackManager.isAnyShaderpackLoaded()) {
            return;
        }

        // Components are passed through exactly as OptiFine received them, after its own entity
        // color uniform has been set.
        engineInstance.getTrackedResources().markUniformUpdate("entityColor", new Vector4f(r, g, b, a));
    }

    /**
     * Points the shadow texture proxies at OptiFine's shadow framebuffer textures.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setupShadowFrameBuffer()V", at = @At("RETURN"), remap = false)
    @Dynamic
    @SuppressWarnings("unused")
    private static void updateShadowTextures(CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();

        ShaderpackManager shaderpackManager = engineInstance.getShaderpackManager();

        if (!shaderpackManager.isAnyShaderpackLoaded()) {
            return;
        }

        TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();

        // A null texture manager skips the proxy update instead of failing.
        if (textureManager == null) {
            return;
        }

        // Index 0 and 1 map to shadowtex0/1 from the depth list, and to shadowcolor0/1 through
        // getA on the color list. Each cast requires that name to be registered as a TextureProxy;
        // otherwise a ClassCastException is thrown.
        ShadersFramebufferAccessor sfbAccessor = (ShadersFramebufferAccessor) sfb;
        ((TextureProxy) textureManager.getTexture("shadowtex0")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(0));
        ((TextureProxy) textureManager.getTexture("shadowtex1")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(1));
        ((TextureProxy) textureManager.getTexture("shadowcolor0")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(0));
        ((TextureProxy) textureManager.getTexture("shadowcolor1")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(1));
    }
}
