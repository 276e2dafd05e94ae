/*
 * Hooks the returns of several OptiFine Shaders methods to copy the state they have just set into
 * the engine's TrackedResources as named uniforms. It also points proxy shadow textures at the
 * textures of OptiFine's shadow framebuffer. Every hook does nothing when no shaderpack is loaded.
 * The camera hook keeps previous-frame values by reading the tracked camera uniforms before
 * overwriting them. The other hooks only write current values. OptiFine's static fields are
 * reached through the shadowed fields below.
 */
package graphics.continuum.forge120.mixin.api;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.forge120.mixin.access.ShadersFramebufferAccessor;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.texture.TextureProxy;
import graphics.continuum.tracking.TrackedResources;

import java.nio.FloatBuffer;

import net.minecraft.client.Camera;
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

    @Shadow(remap = false) @Dynamic
    static float[] sunPosition;
    @Shadow(remap = false) @Dynamic
    static float[] moonPosition;
    @Shadow(remap = false) @Dynamic
    static float[] shadowLightPosition;
    /**
     * Converted with new Matrix4f(modelView), which reads 16 floats from the buffer's current
     * position.
     */
    @Shadow(remap = false)
    @Dynamic
    @Final
    static FloatBuffer modelView;
    /**
     * Cast to ShadersFramebufferAccessor in updateShadowTextures to read its depth and color
     * textures.
     */
    @Shadow(remap = false) @Dynamic
    static ShadersFramebuffer sfb;

    /**
     * Runs after setCamera returns, so the stack and the projection matrix hold the values that
     * setCamera has just set.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setCamera(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;F)V", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void updateMatrixValues(PoseStack matrixStack, Camera activeRenderInfo, float partialTicks, CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }
        TrackedResources trackedResources = engineInstance.getTrackedResources();

        // Each matrix is a fresh copy, so later changes to the stack or projection do not alter
        // stored uniforms. The inverses are taken from further copies because invert() works in
        // place.
        Matrix4f modelViewMatrix = new Matrix4f(matrixStack.m_85850_().m_252922_());
        Matrix4f modelViewMatrixInverse = new Matrix4f(modelViewMatrix).invert();
        Matrix4f projectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
        Matrix4f projectionMatrixInverse = new Matrix4f(projectionMatrix).invert();

        // The previous values must be read before the current ones are marked below. On the first
        // call, when nothing is tracked yet, the previous matrices equal the current ones.
        trackedResources.markUniformUpdate("previousCameraViewMatrix", trackedResources.isTrackingUniform("cameraViewMatrix") ? trackedResources.<Matrix4f>getTrackedUniform("cameraViewMatrix").getValue() : modelViewMatrix);
        trackedResources.markUniformUpdate("previousCameraViewMatrixInverse", trackedResources.isTrackingUniform("cameraViewMatrixInverse") ? trackedResources.<Matrix4f>getTrackedUniform("cameraViewMatrixInverse").getValue() : modelViewMatrixInverse);
        trackedResources.markUniformUpdate("previousCameraProjectionMatrix", trackedResources.isTrackingUniform("cameraProjectionMatrix") ? trackedResources.<Matrix4f>getTrackedUniform("cameraProjectionMatrix").getValue() : projectionMatrix);
        trackedResources.markUniformUpdate("previousCameraProjectionMatrixInverse", trackedResources.isTrackingUniform("cameraProjectionMatrixInverse") ? trackedResources.<Matrix4f>getTrackedUniform("cameraProjectionMatrixInverse").getValue() : projectionMatrixInverse);

        trackedResources.markUniformUpdate("cameraViewMatrix", modelViewMatrix);
        trackedResources.markUniformUpdate("cameraViewMatrixInverse", modelViewMatrixInverse);
        trackedResources.markUniformUpdate("cameraProjectionMatrix", projectionMatrix);
        trackedResources.markUniformUpdate("cameraProjectionMatrixInverse", projectionMatrixInverse);
    }

    /**
     * Shadow-pass counterpart of updateMatrixValues; no previous-frame values are kept here.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setCameraShadow(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;F)V", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void updateShadowMatrixValues(PoseStack matrixStack, Camera activeRenderInfo, float partialTicks, CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }
        TrackedResources trackedResources = engineInstance.getTrackedResources();

        // Copied for the same reason as in updateMatrixValues: the stored uniforms must not change
        // with the stack or the projection matrix.
        Matrix4f shadowModelViewMatrix = new Matrix4f(matrixStack.m_85850_().m_252922_());
        Matrix4f shadowModelViewMatrixInverse = new Matrix4f(shadowModelViewMatrix).invert();
        Matrix4f shadowProjectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
        Matrix4f shadowProjectionMatrixInverse = new Matrix4f(shadowProjectionMatrix).invert();

        trackedResources.markUniformUpdate("shadowViewMatrix", shadowModelViewMatrix);
        trackedResources.markUniformUpdate("shadowViewMatrixInverse", shadowModelViewMatrixInverse);
        trackedResources.markUniformUpdate("shadowProjectionMatrix", shadowProjectionMatrix);
        trackedResources.markUniformUpdate("shadowProjectionMatrixInverse", shadowProjectionMatrixInverse);
    }

    /**
     * Runs after endWater returns and reads the light positions and modelView as they stand at
     * that moment.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;endWater()V", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void updateLightVectors(CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }
        TrackedResources trackedResources = engineInstance.getTrackedResources();
        // new Vector3f copies the first three array elements, so later writes to OptiFine's arrays
        // do not alter these uniforms.
        trackedResources.markUniformUpdate("sunPosition", new Vector3f(sunPosition));
        trackedResources.markUniformUpdate("moonPosition", new Vector3f(moonPosition));
        trackedResources.markUniformUpdate("shadowLightPosition", new Vector3f(shadowLightPosition));

        // A zero-length position would normalize to NaN components.
        Vector3f sunVector = new Vector3f(sunPosition).normalize();
        Vector3f moonVector = new Vector3f(moonPosition).normalize();
        Vector3f shadowLightVector = new Vector3f(shadowLightPosition).normalize();
        trackedResources.markUniformUpdate("sunVector", sunVector);
        trackedResources.markUniformUpdate("moonVector", moonVector);
        trackedResources.markUniformUpdate("shadowLightVector", shadowLightVector);

        Matrix4f modelViewMatrix = new Matrix4f(modelView);
        // The upper-left 3x3 of the model-view matrix is inverted and applied to the normalized
        // vectors. The vectors are copied first because mul works in place, which keeps sunVector
        // and the others unchanged.
        Matrix3f modelViewInverse3x3 = new Matrix3f(modelViewMatrix).invert();
        trackedResources.markUniformUpdate("wSunVector", new Vector3f(sunVector).mul(modelViewInverse3x3));
        trackedResources.markUniformUpdate("wMoonVector", new Vector3f(moonVector).mul(modelViewInverse3x3));
        trackedResources.markUniformUpdate("wShadowLightVector", new Vector3f(shadowLightVector).mul(modelViewInverse3x3));
    }

    /**
     * Injects right after the ShaderUniform4f.setValue call inside setEntityColor, so the tracked
     * color receives the same r, g, b and a arguments.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setEntityColor(FFFF)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/uniform/ShaderUniform4f;setValue(FFFF)V", remap = false, shift = At.Shift.AFTER), remap = false)
    @Dynamic
    private static void updateEntityColorValue(float r, float g, float b, float a, CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }
        TrackedResources trackedResources = engineInstance.getTrackedResources();
        trackedResources.markUniformUpdate("entityColor", new Vector4f(r, g, b, a));
    }

    /**
     * Runs after setupShadowFrameBuffer returns, once sfb holds the shadow framebuffer's textures.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setupShadowFrameBuffer()V", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void updateShadowTextures(CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }

        // With no texture manager there are no proxies to update, so the hook returns.
        final TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
        if (textureManager == null) {
            return;
        }

        // Depth textures 0 and 1 go to shadowtex0 and shadowtex1, and color textures getA(0) and
        // getA(1) go to shadowcolor0 and shadowcolor1. Each named texture must be a TextureProxy,
        // or the cast throws ClassCastException.
        final ShadersFramebufferAccessor sfbAccessor = (ShadersFramebufferAccessor) sfb;
        ((TextureProxy)textureManager.getTexture("shadowtex0")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(0));
        ((TextureProxy)textureManager.getTexture("shadowtex1")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(1));
        ((TextureProxy)textureManager.getTexture("shadowcolor0")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(0));
        ((TextureProxy)textureManager.getTexture("shadowcolor1")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(1));
    }
}
