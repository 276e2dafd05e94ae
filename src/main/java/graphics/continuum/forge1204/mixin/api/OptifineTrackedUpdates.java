/*
 * Hooks into OptiFine's Shaders class and copies its state into FocalEngine's tracked resources as
 * each relevant Shaders method finishes. The covered state is camera and shadow matrices, sun,
 * moon and shadow light positions and directions, entity colour, and shadow texture IDs. Every
 * hook returns at once when no shaderpack is loaded. The light hook reads Shaders' own static
 * fields through the shadowed fields below. The camera hook reads the previously tracked camera
 * matrices before overwriting them. As a result, the "previous" uniforms lag one setCamera call
 * behind the current ones.
 */
package graphics.continuum.forge1204.mixin.api;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.forge1204.mixin.access.ShadersFramebufferAccessor;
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
    /**
     * These arrays belong to OptiFine. Each read copies the first three elements into a new
     * Vector3f, so later writes by OptiFine don't change values already handed to tracking.
     */
    @Shadow(remap = false) @Dynamic static float[] sunPosition;
    @Shadow(remap = false) @Dynamic static float[] moonPosition;
    @Shadow(remap = false) @Dynamic static float[] shadowLightPosition;
    /**
     * Read as 16 floats in column-major order into a fresh Matrix4f.
     */
    @Shadow(remap = false) @Dynamic @Final static FloatBuffer modelView;

    /**
     * Cast to ShadersFramebufferAccessor to reach the framebuffer's depth and colour texture
     * lists.
     */
    @Shadow(remap = false) @Dynamic static ShadersFramebuffer sfb;

    /**
     * @param matrixStack The matrix stack.
     * @param activeRenderInfo The information on the active render view.
     * @param partialTicks The partial tick.
     * @param ci The callback info.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setCamera(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;F)V", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void updateMatrixValues(final PoseStack matrixStack, final Camera activeRenderInfo, final float partialTicks, final CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }

        final TrackedResources trackedResources = engineInstance.getTrackedResources();

        // The matrices are copied, so the invert calls below change only the copies and not the
        // pose stack's or RenderSystem's matrices.
        final Matrix4f modelViewMatrix = new Matrix4f(matrixStack.m_85850_().m_252922_());
        final Matrix4f modelViewMatrixInverse = new Matrix4f(modelViewMatrix).invert();
        final Matrix4f projectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
        final Matrix4f projectionMatrixInverse = new Matrix4f(projectionMatrix).invert();

        // Mark previous matrices for update
        trackedResources.markUniformUpdate("previousCameraViewMatrix", trackedResources.isTrackingUniform("cameraViewMatrix") ? trackedResources.getTrackedUniform("cameraViewMatrix").getValue() : modelViewMatrix);
        // Until a current matrix has been tracked, each previous value falls back to the matrix
        // just computed, so on the first call previous equals current. After that, previous is
        // whatever was tracked at the last call. This only holds because these four marks come
        // before the current values are replaced below.
        trackedResources.markUniformUpdate("previousCameraViewMatrixInverse", trackedResources.isTrackingUniform("cameraViewMatrixInverse") ? trackedResources.getTrackedUniform("cameraViewMatrixInverse").getValue() : modelViewMatrixInverse);
        trackedResources.markUniformUpdate("previousCameraProjectionMatrix", trackedResources.isTrackingUniform("cameraProjectionMatrix") ? trackedResources.getTrackedUniform("cameraProjectionMatrix").getValue() : projectionMatrix);
        trackedResources.markUniformUpdate("previousCameraProjectionMatrixInverse", trackedResources.isTrackingUniform("cameraProjectionMatrixInverse") ? trackedResources.getTrackedUniform("cameraProjectionMatrixInverse").getValue() : projectionMatrixInverse);

        // Must stay after the previous-matrix marks, or the previous uniforms would receive this
        // frame's matrices.
        trackedResources.markUniformUpdate("cameraViewMatrix", modelViewMatrix);
        trackedResources.markUniformUpdate("cameraViewMatrixInverse", modelViewMatrixInverse);
        trackedResources.markUniformUpdate("cameraProjectionMatrix", projectionMatrix);
        trackedResources.markUniformUpdate("cameraProjectionMatrixInverse", projectionMatrixInverse);
    }

    /**
     * @param matrixStack The matrix stack.
     * @param activeRenderInfo The information on the active render view.
     * @param partialTicks The partial tick.
     * @param ci The callback info.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setCameraShadow(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;F)V", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void updateShadowMatrixValues(final PoseStack matrixStack, final Camera activeRenderInfo, final float partialTicks, final CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }
        final TrackedResources trackedResources = engineInstance.getTrackedResources();

        // Unlike the main camera, the shadow view keeps no previous-frame copies; only the current
        // matrices and their inverses are tracked.
        final Matrix4f shadowModelViewMatrix = new Matrix4f(matrixStack.m_85850_().m_252922_());
        final Matrix4f shadowModelViewMatrixInverse = new Matrix4f(shadowModelViewMatrix).invert();
        // Takes whatever projection RenderSystem holds at the moment setCameraShadow returns.
        final Matrix4f shadowProjectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix());
        final Matrix4f shadowProjectionMatrixInverse = new Matrix4f(shadowProjectionMatrix).invert();

        trackedResources.markUniformUpdate("shadowViewMatrix", shadowModelViewMatrix);
        trackedResources.markUniformUpdate("shadowViewMatrixInverse", shadowModelViewMatrixInverse);
        trackedResources.markUniformUpdate("shadowProjectionMatrix", shadowProjectionMatrix);
        trackedResources.markUniformUpdate("shadowProjectionMatrixInverse", shadowProjectionMatrixInverse);
    }

    /**
     * @param ci The callback info.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;endWater()V", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void updateLightVectors(final CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }
        final TrackedResources trackedResources = engineInstance.getTrackedResources();

        // The raw positions are tracked unchanged, alongside the unit-length directions derived
        // below.
        trackedResources.markUniformUpdate("sunPosition", new Vector3f(sunPosition));
        trackedResources.markUniformUpdate("moonPosition", new Vector3f(moonPosition));
        trackedResources.markUniformUpdate("shadowLightPosition", new Vector3f(shadowLightPosition));

        // Normalizing divides by the length, so a zero-length position would yield NaN components.
        final Vector3f sunVector = new Vector3f(sunPosition).normalize();
        final Vector3f moonVector = new Vector3f(moonPosition).normalize();
        final Vector3f shadowLightVector = new Vector3f(shadowLightPosition).normalize();

        trackedResources.markUniformUpdate("sunVector", sunVector);
        trackedResources.markUniformUpdate("moonVector", moonVector);
        trackedResources.markUniformUpdate("shadowLightVector", shadowLightVector);

        // The world-space directions take the upper-left 3x3 of the view matrix, which drops
        // translation, and apply its inverse to each view-space direction. For example, if the
        // view only rotates 90 degrees about Y, the inverse rotates the sun vector 90 degrees
        // back.
        final Matrix4f modelViewMatrix = new Matrix4f(modelView);
        final Matrix3f modelViewInverse3x3 = new Matrix3f(modelViewMatrix).invert();
        trackedResources.markUniformUpdate("wSunVector", new Vector3f(sunVector).mul(modelViewInverse3x3));
        trackedResources.markUniformUpdate("wMoonVector", new Vector3f(moonVector).mul(modelViewInverse3x3));
        trackedResources.markUniformUpdate("wShadowLightVector", new Vector3f(shadowLightVector).mul(modelViewInverse3x3));
    }

    /**
     * @param r The red component.
     * @param g The green component.
     * @param b The blue component.
     * @param a The alpha component.
     * @param ci The callback info.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setEntityColor(FFFF)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/uniform/ShaderUniform4f;setValue(FFFF)V", remap = false, shift = At.Shift.AFTER), remap = false)
    @Dynamic
    private static void updateEntityColorValue(final float r, final float g, final float b, final float a, final CallbackInfo ci) {
        // Runs right after OptiFine sets its own entity colour uniform inside setEntityColor. The
        // four floats are stored as one Vector4f in r, g, b, a order.
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }

        engineInstance.getTrackedResources().markUniformUpdate("entityColor", new Vector4f(r, g, b, a));
    }

    /**
     * @param ci The callback info.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;setupShadowFrameBuffer()V", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void updateShadowTextures(CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }

        // When no texture manager exists yet, the shadow textures are left untouched.
        final TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
        if (textureManager == null) {
            return;
        }

        // Runs after setupShadowFrameBuffer returns, once OptiFine's shadow framebuffer has its
        // textures. Depth textures 0 and 1 feed shadowtex0 and shadowtex1, and colour textures 0
        // and 1 (A side) feed shadowcolor0 and shadowcolor1. Each of the four named textures must
        // be a TextureProxy, or the casts throw.
        final ShadersFramebufferAccessor sfbAccessor = (ShadersFramebufferAccessor) sfb;
        ((TextureProxy) textureManager.getTexture("shadowtex0")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(0));
        ((TextureProxy) textureManager.getTexture("shadowtex1")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(1));
        ((TextureProxy) textureManager.getTexture("shadowcolor0")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(0));
        ((TextureProxy) textureManager.getTexture("shadowcolor1")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(1));
    }
}
