package graphics.continuum.forge1204.oldmixin.optifine;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.BlendState;
import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.forge1204.mixin.access.GlStateManagerInvoker;
import graphics.continuum.forge1204.mixin.access.ShadersFramebufferAccessor;
import graphics.continuum.forge1204.oldmixin.mc.GameRendererInvoker;
import graphics.continuum.forge1204.optifine.OptiFineBridgedShaderpack;
import graphics.continuum.renderer.framebuffer.FrameBuffer;
import graphics.continuum.renderer.framebuffer.FrameBufferManager;
import graphics.continuum.renderer.gl.FocalGlStateManager;
import graphics.continuum.renderer.renderpass.passes.LegacyRenderPass;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.texture.TextureProxy;
import graphics.continuum.shaderpack.FocalShaderpackBase;
import graphics.continuum.shaderpack.ShaderpackManager;
import graphics.continuum.tracking.TrackedResources;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.optifine.render.GlAlphaState;
import net.optifine.shaders.DrawBuffers;
import net.optifine.shaders.GlState;
import net.optifine.shaders.ICustomTexture;
import net.optifine.shaders.IShaderPack;
import net.optifine.shaders.Program;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.ShadersFramebuffer;
import net.optifine.shaders.uniform.ShaderUniform1i;

import org.apache.logging.log4j.Logger;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * Mixin for {@link Shaders}.
 */
@Pseudo
@Mixin(targets = "net.optifine.shaders.Shaders")
public abstract class ShadersMixin {
    /**
     * Shadowed OptiFine statics; they are matched by name with remap off, so renaming any of them
     * breaks the mixin at load.
     */
    @Shadow(remap = false) private static IShaderPack shaderPack;
    @Shadow(remap = false) static int usedShadowColorBuffers;
    @Shadow(remap = false) static int usedShadowDepthBuffers;
    @Shadow(remap = false) static ShadersFramebuffer sfb;
    @Shadow(remap = false) static float[] sunPosition;
    @Shadow(remap = false) static float[] moonPosition;
    @Shadow(remap = false) static float[] shadowLightPosition;
    @Shadow(remap = false) @Final static FloatBuffer modelView;
    @Shadow(remap = false) static int usedDepthBuffers;
    @Shadow(remap = false) public static boolean isRenderingWorld;
    @Shadow(remap = false) protected static void setProgramUniform1i(ShaderUniform1i su, int value) {}

    @Shadow(remap = false) public static Program activeProgram;

    /**
     * Removes the loadConfig call from startup.
     */
    @Redirect(
        method = "Lnet/optifine/shaders/Shaders;startup(Lnet/minecraft/client/Minecraft;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/optifine/shaders/Shaders;loadConfig()V",
            remap = false
        ),
        remap = false
    )
    @Dynamic
    private static void focal$removeShaderPackLoad() {
        // This intentionally does nothing
    }

    /**
     * Adds the injected shaderpacks to OptiFine's shader list.
     * @param cir the returnable
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;listOfShaders()Ljava/util/ArrayList;", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void focal$addToShaderList(CallbackInfoReturnable<ArrayList<String>> cir) {
        // The list is the very ArrayList OptiFine returns, so adding to it changes what the caller
        // sees without replacing the return value.
        List<String> packs = cir.getReturnValue();
        ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        // Rescanning on every listing keeps injected packs added or removed since the last call in
        // step with the menu.
        shaderpackManager.rescan();
        // Injected names go in at index 2, ahead of OptiFine's own entries; this assumes the
        // returned list already holds at least two entries, otherwise addAll throws
        // IndexOutOfBoundsException.
        packs.addAll(2, shaderpackManager.getInjectedNames());
    }

    /**
     * Bridges shaderpacks between OptiFine itself and Focal shaderpacks.
     * The bridging system is responsible for providing an Optifine shaderpack instance for any injected shaderpacks, and redirects
     * the OptiFine code back into the Focal systems for said shaderpack.
     *
     * @param name the name of the shaderpack
     * @param cir the callback
     */
    @Inject(method = "getShaderPack(Ljava/lang/String;)Lnet/optifine/shaders/IShaderPack;", at = @At("HEAD"), cancellable = true, remap = false)
    @Dynamic
    private static void focal$bridgeShaderpacks(String name, CallbackInfoReturnable<IShaderPack> cir) {
        // Do nothing if not running Focal
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        // A missing engine leaves OptiFine's own lookup untouched, because the callback returns
        // without cancelling.
        if (focalEngineCore == null) return;

        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        // Rescan before the bridge lookup so that a pack found only by this scan can still be
        // bridged by name.
        shaderpackManager.rescan();
        // A null result means the name is not an injected pack, and OptiFine goes on to resolve it
        // itself.
        IShaderPack bridged = OptiFineBridgedShaderpack.getOptiFineBridge(name);
        if (bridged != null) { // If there is an injected shader pack, return it instead
            FocalShaderpackBase shaderpack = ((OptiFineBridgedShaderpack) bridged).getBridged();
            // The bridged pack is created and its config folder extracted before OptiFine gets the
            // instance, so OptiFine can read its options from it.
            shaderpack.create();
            shaderpack.extractConfigFolder();
            // Setting the return value and cancelling at HEAD skips OptiFine's own lookup of this
            // name.
            cir.setReturnValue(bridged);
            cir.cancel();
        }
    }

    /**
     * When the user actually selects the injected shader pack, load it in.
     *
     * @param ci callback info
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;loadShaderPack()V", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void focal$loadContinuumPackIfSelected(CallbackInfo ci) {
        // Do nothing if not running Focal
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        if (focalEngineCore == null) return;
        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        // Both checks come before the shaderPack test, so nothing is loaded or unloaded while the
        // engine is absent.
        if (shaderpackManager == null) return;

        // If our shaderpack is selected
        if (shaderPack instanceof OptiFineBridgedShaderpack) {
            // The shadowed shaderPack field holds whatever OptiFine just loaded; a bridged
            // instance means the user picked an injected pack.
            shaderpackManager.loadShaderpack(shaderPack.getName(), true);
        } else {
            // Any other selection, including no pack, unloads the Focal pack so that both systems
            // never render at once.
            shaderpackManager.loadShaderpack(null, false);
        }
    }

    /**
     * Runs the shaderpack pre-render step at the end of beginRender.
     *
     * @param minecraft Minecraft instance object
     * @param activeRenderInfo render info of the active camera
     * @param partialTicks minecraft timer partial ticks
     * @param finishTimeNano frame finish time in nanoseconds
     * @param ci the callback info
     */
    @Inject(
        method = "Lnet/optifine/shaders/Shaders;beginRender(Lnet/minecraft/client/Minecraft;Lnet/minecraft/client/Camera;FJ)V",
        at = @At("TAIL"),
        remap = false
    )
    @Dynamic
    private static void focal$injectPreRender(
        Minecraft minecraft, Camera activeRenderInfo, float partialTicks, long finishTimeNano, CallbackInfo ci) {
        FocalEngineCore optiForge = FocalEngineCore.getInstance();
        if (optiForge == null) {
            System.err.println("FocalEngineForge is null");
            return;
        }

        Logger log = optiForge.getLogger();
        ShaderpackManager shaderpackManager = optiForge.getShaderpackManager();

        if (shaderpackManager == null) {
            log.error("ShaderpackManager is null");
            return;
        }
        // The pre-render step and its debug group run only while a Focal pack is loaded.
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            // Every early return below also pops this debug group, so the stack stays balanced.
            GL46C.glPushDebugGroup(GL46C.GL_DEBUG_SOURCE_APPLICATION, 0, "Focal Engine Pre Render");

            FocalEngineCore modInstance = FocalEngineCore.getInstance();
            FrameBufferManager frameBufferManager = modInstance.getFrameBufferManager();

            if (frameBufferManager == null) {
                log.error("FrameBufferManager is null");
                GL46C.glPopDebugGroup();
                return;
            }

            if (frameBufferManager.getDefaultFrameBuffer() == null) {
                log.error("DefaultFrameBuffer is null!");
                GL46C.glPopDebugGroup();
                return;
            }

            // preRender runs after the default framebuffer is confirmed non-null and before the
            // texture manager check.
            modInstance.getShaderpackManager().preRender();

            if (modInstance.getTextureManager() == null) {
                log.error("TextureManager is null");
                GL46C.glPopDebugGroup();
                return;
            }

            GL46C.glPopDebugGroup();
        }
    }

    /**
     * Injects our shaderpack final render.
     *
     * @param framebuffer the shaders framebuffer object
     * @param programs shader programs for composite
     * @param renderFinal whether to render final
     * @param customTextures the custom textures from properties
     * @param ci the callback information
     */
    @Inject(
        method = {"Lnet/optifine/shaders/Shaders;renderComposites(Lnet/optifine/shaders/ShadersFramebuffer;[Lnet/optifine/shaders/Program;Z[Lnet/optifine/shaders/ICustomTexture;)V"},
        at = @At(
            value = "INVOKE",
            target = "Lnet/optifine/shaders/Shaders;renderFinal()V",
            shift = At.Shift.BEFORE,
            remap = false
        ),
        remap = false
    )
    @Dynamic
    private static void focal$injectShaderpackRender(ShadersFramebuffer framebuffer, Program[] programs, boolean renderFinal, ICustomTexture[] customTextures, CallbackInfo ci) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();

        if (shaderpackManager != null) {
            if (shaderpackManager.isAnyShaderpackLoaded()) {
                // The camera FOV uniform is updated before renderFrame so the frame reads this
                // tick's FOV.
                focal_engine$updateCameraFov();
                // Runs inside renderComposites just before renderFinal, so the Focal frame draws
                // after OptiFine's composites and before its final pass.
                shaderpackManager.renderFrame();
            }
        } else {
            throw new NullPointerException("shaderpackManager");
        }
    }

    /**
     * Updates the camera FOV for shaderpacks.
     */
    @Unique
    private static void focal_engine$updateCameraFov() {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            // FOV is read with the current main camera and partial tick, with the last argument
            // true, and narrowed to float for the uniform.
            engineInstance.getTrackedResources().markUniformUpdate("cameraFov", (float) ((GameRendererInvoker) Minecraft.m_91087_().f_91063_).invokeGetFov(
                Minecraft.m_91087_().f_91063_.m_109153_(), Minecraft.m_91087_().m_91296_(), true
            ));
        }
    }

    /**
     * Cancels the rest of {@link Shaders#beginRender(Minecraft, Camera, float, long)} just before the
     * {@link ShadersFramebuffer#setColorTextures(boolean)} call when a shaderpack is loaded.
     *
     * @param minecraft Minecraft instance object
     * @param activeRenderInfo render info of the active camera
     * @param partialTicks minecraft timer partial ticks
     * @param finishTimeNano frame finish time in nanoseconds
     * @param ci the callback info
     */
    @Inject(
        method = "Lnet/optifine/shaders/Shaders;beginRender(Lnet/minecraft/client/Minecraft;Lnet/minecraft/client/Camera;FJ)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/optifine/shaders/ShadersFramebuffer;setColorTextures(Z)V",
            shift = At.Shift.BEFORE,
            remap = false
        ),
        cancellable = true,
        remap = false
    )
    @Dynamic
    private static void beginRender(Minecraft minecraft, Camera activeRenderInfo, float partialTicks, long finishTimeNano, CallbackInfo ci) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            // OptiFine's GL error check runs first under the same label it would use at the end of
            // beginRender, then the pre-render step, which the TAIL injection would no longer
            // reach, and everything from setColorTextures on is skipped.
            Shaders.checkGLError("end beginRender");
            focal$injectPreRender(minecraft, activeRenderInfo, partialTicks, finishTimeNano, ci);
            ci.cancel();
        }
    }

    /**
     * Replaces the framebuffer bind call with a no-op if any shaderpack is loaded.
     *
     * @param shadersFramebuffer the shaders framebuffer
     */
    @Redirect(
        method = "Lnet/optifine/shaders/Shaders;beginRenderPass(FJ)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/optifine/shaders/ShadersFramebuffer;bindFramebuffer()V",
            remap = false
        ),
        remap = false
    )
    @Dynamic
    private static void ignoreBeginRenderPassFramebufferBind(ShadersFramebuffer shadersFramebuffer) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        // With no Focal pack loaded the bind goes through, so OptiFine's own behaviour is
        // unchanged.
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) shadersFramebuffer.bindFramebuffer();
    }

    /**
     * Skips OptiFine's deferred render if any shaderpack is loaded.
     *
     * @param ci the callback info
     */
    @Inject(
        method = "Lnet/optifine/shaders/Shaders;renderDeferred()V",
        at = @At(value = "HEAD"),
        cancellable = true,
        remap = false
    )
    @Dynamic
    private static void skipRenderDeferred(CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        // Cancelling at HEAD drops OptiFine's whole deferred pass while a Focal pack draws.
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) ci.cancel();
    }

    /**
     * Replaces the glDrawBuffers call with a no-op if any Focal shaderpack is loaded.
     *
     * @param drawBuffers the draw buffers to set
     */
    @Redirect(
        method = "Lnet/optifine/shaders/Shaders;useProgram(L;)V",
        at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V"),
        remap = false
    )
    @Dynamic
    private static void setDrawBuffers(DrawBuffers drawBuffers) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        // Draw buffers for Focal passes are set in injectJsonDrawBuffers instead; this redirect
        // keeps the original call from overriding them.
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) GlState.setDrawBuffers(drawBuffers);
    }

    /**
     * Injects just before the setDrawBuffers call to take over the use of that call.
     *
     * @param program the program being used
     * @param ci the callback info
     * @param drawBufferIndex some index
     * @param drawBuffers glDrawBuffers call buffer
     */
    @Inject(
        method = "Lnet/optifine/shaders/Shaders;useProgram(L;)V",
        at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V", shift = At.Shift.BEFORE),
        locals = LocalCapture.CAPTURE_FAILHARD,
        remap = false
    )
    @Dynamic
    private static void injectJsonDrawBuffers(Program program, CallbackInfo ci, int drawBufferIndex, DrawBuffers drawBuffers) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        // Work happens only while rendering the world; outside it, with a pack loaded, the
        // redirect skips setDrawBuffers, so OptiFine's draw buffers are set below.
        if (modInstance.getShaderpackManager().isAnyShaderpackLoaded() && isRenderingWorld) {
            // Passes are matched by OptiFine program name; a program with no Focal pass falls back
            // to OptiFine's draw buffers below.
            LegacyRenderPass legacyRenderPass = modInstance.getRenderPassManager().getLegacyRenderPass(program.getName());
            if (legacyRenderPass != null) {
                LegacyRenderPassInfo legacyInfo = legacyRenderPass.getLegacyRenderPassInfo();
                TextureManager textureManager = modInstance.getTextureManager();

                // Uniforms are written with glProgramUniform on the program id, so the program
                // does not need to be bound first.
                int taaJitterUniformIdx = GL46C.glGetUniformLocation(program.getId(), "taaJitter");
                Vector2f taaJitter = (Vector2f) modInstance.getTrackedResources().getTrackedUniform("taaJitter").getValue();
                GL46C.glProgramUniform2f(program.getId(), taaJitterUniformIdx, taaJitter.x, taaJitter.y);
                int noiseTexUniformIdx = GL46C.glGetUniformLocation(program.getId(), "noiseTex");
                // The sampler takes the unit the noise texture is bound to, 15, OptiFine's noise texture unit
                int noiseTexID = textureManager.getTexture("noiseTex").getTextureID(null, false);
                GL46C.glBindTextureUnit(15, noiseTexID);
                FocalGlStateManager.updateTextureUnit(15, noiseTexID);
                GL46C.glProgramUniform1i(program.getId(), noiseTexUniformIdx, 15);

                FrameBuffer frameBuffer = modInstance.getFrameBufferManager().getDefaultFrameBuffer();
                // The default Focal framebuffer is bound in place of OptiFine's, with its viewport
                // and attachments set for this pass.
                frameBuffer.bindAndUpdateViewport();
                frameBuffer.updateDrawBuffers(legacyRenderPass.getActiveDrawBuffers(), legacyRenderPass.getColorAttachmentBuffer());

                // A null depth or alpha setting means the pass leaves that state as it is.
                if (legacyInfo.isDepthTest() != null) {
                    GL46C.glDepthMask(legacyInfo.isDepthTest());
                    if (legacyInfo.isDepthTest()) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
                }
                if (legacyInfo.isAlphaTest() != null) {
                    GlAlphaState alphaState = new GlAlphaState(legacyInfo.isAlphaTest());
                    GlStateManagerInvoker.focal$unlockAlpha();
                    GlStateManagerInvoker.focal$lockAlpha(alphaState);
                }
                if (!legacyInfo.getBufferBlendStates().isEmpty()) {
                    GL46C.glEnable(GL46C.GL_BLEND);
                    for (BlendState blendState : legacyInfo.getBufferBlendStates()) {
                        // Blend state is indexed by draw buffer: the attachment enum minus
                        // GL_COLOR_ATTACHMENT0, so COLOR_ATTACHMENT2 gives index 2.
                        blendState.updateBlendState(legacyRenderPass.getActiveDrawBuffers().get(blendState.textureName) - GL46C.GL_COLOR_ATTACHMENT0);
                    }
                }
            } else {
                // Fallback for programs without a Focal pass, because the redirect above has
                // skipped the original call.
                GlState.setDrawBuffers(drawBuffers);
            }
        } else if (modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            GlState.setDrawBuffers(drawBuffers);
        }
    }

    /**
     * Injects the entity color value update.
     *
     * @param r the r channel value
     * @param g the g channel value
     * @param b the b channel value
     * @param a the a channel value
     * @param ci the callback info
     */
    @Inject(
        method = "Lnet/optifine/shaders/Shaders;setEntityColor(FFFF)V",
        at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/uniform/ShaderUniform4f;setValue(FFFF)V", remap = false, shift = At.Shift.AFTER),
        remap = false
    )
    @Dynamic
    private static void updateEntityColorValue(float r, float g, float b, float a, CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        // Runs after OptiFine sets its own entity colour uniform, so both hold the same RGBA.
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) engineInstance.getTrackedResources().markUniformUpdate(
            "entityColor", new Vector4f(r, g, b, a)
        );
    }

    /**
     * Handles matrix value update in {@link Shaders#setCamera(PoseStack, Camera, float)}.
     *
     * @param matrixStack the current stack
     * @param activeRenderInfo current camera info
     * @param partialTicks partial ticks
     * @param ci the callback info
     */
    @Inject(
        method = "Lnet/optifine/shaders/Shaders;setCamera(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;F)V",
        at = @At("RETURN"),
        remap = false
    )
    @Dynamic
    private static void updateMatrixValues(PoseStack matrixStack, Camera activeRenderInfo, float partialTicks, CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            TrackedResources trackedResources = engineInstance.getTrackedResources();
            // Matrices are copied before transpose and invert, so the pose stack and RenderSystem
            // projection are never changed.
            Matrix4f modelViewMatrix = new Matrix4f(matrixStack.m_85850_().m_252922_()).transpose();
            Matrix4f modelViewMatrixInverse = new Matrix4f(modelViewMatrix).invert();
            Matrix4f projectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix()).transpose();
            Matrix4f projectionMatrixInverse = new Matrix4f(projectionMatrix).invert();
            // Before the current values are replaced they become the previous ones; on the first
            // frame nothing is tracked yet, so previous equals current.
            trackedResources.markUniformUpdate(
                "previousCameraViewMatrix", trackedResources.isTrackingUniform("cameraViewMatrix") ? trackedResources.getTrackedUniform("cameraViewMatrix").getValue() : modelViewMatrix);
            trackedResources.markUniformUpdate(
                "previousCameraViewMatrixInverse", trackedResources.isTrackingUniform("cameraViewMatrixInverse") ? trackedResources.getTrackedUniform("cameraViewMatrixInverse").getValue() : modelViewMatrixInverse);
            trackedResources.markUniformUpdate(
                "previousCameraProjectionMatrix", trackedResources.isTrackingUniform("cameraProjectionMatrix") ? trackedResources.getTrackedUniform("cameraProjectionMatrix").getValue() : projectionMatrix);
            trackedResources.markUniformUpdate(
                "previousCameraProjectionMatrixInverse", trackedResources.isTrackingUniform("cameraProjectionMatrixInverse") ? trackedResources.getTrackedUniform("cameraProjectionMatrixInverse").getValue() : projectionMatrixInverse);
            // These writes must stay after the previous-matrix writes, or the previous values
            // would equal this frame's.
            trackedResources.markUniformUpdate("cameraViewMatrix", modelViewMatrix);
            trackedResources.markUniformUpdate("cameraViewMatrixInverse", modelViewMatrixInverse);
            trackedResources.markUniformUpdate("cameraProjectionMatrix", projectionMatrix);
            trackedResources.markUniformUpdate("cameraProjectionMatrixInverse", projectionMatrixInverse);
        }
    }

    /**
     * Handles shadow matrix value update in {@link Shaders#setCameraShadow(PoseStack, Camera, float)}.
     *
     * @param matrixStack the current stack
     * @param activeRenderInfo current camera info
     * @param partialTicks partial ticks
     * @param ci the callback info
     */
    @Inject(
        method = "Lnet/optifine/shaders/Shaders;setCameraShadow(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;F)V",
        at = @At("RETURN"),
        remap = false
    )
    @Dynamic
    private static void updateShadowMatrixValues(PoseStack matrixStack, Camera activeRenderInfo, float partialTicks, CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            TrackedResources trackedResources = engineInstance.getTrackedResources();
            // Shadow matrices keep no previous-frame copy, unlike the camera ones.
            Matrix4f shadowModelViewMatrix = new Matrix4f(matrixStack.m_85850_().m_252922_()).transpose();
            Matrix4f shadowModelViewMatrixInverse = new Matrix4f(shadowModelViewMatrix).invert();
            Matrix4f shadowProjectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix()).transpose();
            Matrix4f shadowProjectionMatrixInverse = new Matrix4f(shadowProjectionMatrix).invert();
            trackedResources.markUniformUpdate("shadowViewMatrix", shadowModelViewMatrix);
            trackedResources.markUniformUpdate("shadowViewMatrixInverse", shadowModelViewMatrixInverse);
            trackedResources.markUniformUpdate("shadowProjectionMatrix", shadowProjectionMatrix);
            trackedResources.markUniformUpdate("shadowProjectionMatrixInverse", shadowProjectionMatrixInverse);
        }
    }

    /**
     * Handles light position and light vector updates after {@link Shaders#endWater()}.
     *
     * @param ci the callback info
     */
    @Inject(
        method = "Lnet/optifine/shaders/Shaders;endWater()V",
        at = @At("RETURN"),
        remap = false
    )
    @Dynamic
    private static void updateLightVectors(CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            TrackedResources trackedResources = engineInstance.getTrackedResources();
            trackedResources.markUniformUpdate("sunPosition", new Vector3f(sunPosition));
            trackedResources.markUniformUpdate("moonPosition", new Vector3f(moonPosition));
            trackedResources.markUniformUpdate("shadowLightPosition", new Vector3f(shadowLightPosition));

            // Normalising copies, because JOML's normalize changes the vector in place and the
            // positions above have already been stored.
            Vector3f sunVector = new Vector3f(sunPosition).normalize();
            Vector3f moonVector = new Vector3f(moonPosition).normalize();
            Vector3f shadowLightVector = new Vector3f(shadowLightPosition).normalize();
            trackedResources.markUniformUpdate("sunVector", sunVector);
            trackedResources.markUniformUpdate("moonVector", moonVector);
            trackedResources.markUniformUpdate("shadowLightVector", shadowLightVector);

            Matrix4f modelViewMatrix = new Matrix4f(modelView);
            // Only the upper 3x3 of the modelview is inverted, so direction vectors are rotated
            // back to world space with no translation.
            Matrix3f modelViewInverse3x3 = new Matrix3f(modelViewMatrix).invert();
            trackedResources.markUniformUpdate("wSunVector", new Vector3f(sunVector).mul(modelViewInverse3x3));
            trackedResources.markUniformUpdate("wMoonVector", new Vector3f(moonVector).mul(modelViewInverse3x3));
            trackedResources.markUniformUpdate("wShadowLightVector", new Vector3f(shadowLightVector).mul(modelViewInverse3x3));
        }
    }

    /**
     * Handles sampler updates in {@link Shaders#setupShadowFrameBuffer()}.
     *
     * @param ci the callback info
     */
    @Inject(
        method = "Lnet/optifine/shaders/Shaders;setupShadowFrameBuffer()V",
        at = @At("RETURN"),
        remap = false
    )
    @Dynamic
    private static void updateShadowTextures(CallbackInfo ci) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            // Point our shadow texture proxies at the shadow textures of OptiFine's shadow framebuffer
            TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
            // Shadow texture proxies are repointed each time OptiFine rebuilds its shadow
            // framebuffer, so they follow its texture ids.
            if (textureManager == null) return;

            ShadersFramebufferAccessor sfbAccessor = (ShadersFramebufferAccessor) sfb;

            ((TextureProxy) textureManager.getTexture("shadowtex0")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(0));
            ((TextureProxy) textureManager.getTexture("shadowtex1")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(1));
            ((TextureProxy) textureManager.getTexture("shadowcolor0")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(0));
            ((TextureProxy) textureManager.getTexture("shadowcolor1")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(1));
        }
    }

    /**
     * Forces the shadow and depth buffer counts when a shaderpack is loaded.
     *
     * @param program the Optifine program
     * @param filename the file name to use as read source
     * @param cir the callback info
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;createFragShader(L;Ljava/lang/String;)I", at = @At("RETURN"), remap = false)
    @Dynamic
    private static void forceShadowTextures(Program program, String filename, CallbackInfoReturnable<Integer> cir) {
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            // Called after each fragment shader is created, this forces two shadow depth, two
            // shadow colour and two depth buffers, to match shadowtex0/1 and shadowcolor0/1.
            usedShadowDepthBuffers = 2;
            usedShadowColorBuffers = 2;
            usedDepthBuffers = 2;
        }
    }
}
