/*
 * Connects Continuum shaderpacks to OptiFine's shader pipeline by hooking static methods of
 * OptiFine's Shaders class. When OptiFine lists and selects packs, the hooks add Continuum names
 * to the list, hand back a bridged pack for those names, and tell the ShaderpackManager which pack
 * to load. During a frame, the hooks cut beginRender short and run Continuum's pre-render,
 * suppress OptiFine's framebuffer bind, draw-buffer setup and deferred pass, and call renderFrame
 * just before OptiFine's final composite. Camera, shadow, light and entity-colour hooks copy
 * OptiFine's values into TrackedResources uniforms. Nearly every frame hook first checks
 * isAnyShaderpackLoaded, so OptiFine runs unchanged while no Continuum pack is loaded.
 */
package graphics.continuum.forge120.oldmixin.optifine;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.BlendState;
import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.forge120.mixin.access.GlStateManagerInvoker;
import graphics.continuum.forge120.mixin.access.ShadersFramebufferAccessor;
import graphics.continuum.forge120.oldmixin.mc.GameRendererInvoker;
import graphics.continuum.forge120.optifine.OptiFineBridgedShaderpack;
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

@Pseudo
@Mixin(targets = "net.optifine.shaders.Shaders")
public abstract class ShadersMixin {
    /**
     * OptiFine's currently selected pack, read after loadShaderPack to decide whether it is a
     * bridged Continuum pack.
     */
    @Shadow(remap = false)
    private static IShaderPack shaderPack;

    /**
     * Shadow and depth buffer counts, overwritten with 2 by forceShadowTextures while a Continuum
     * pack is loaded.
     */
    @Shadow(remap = false)
    static int usedShadowColorBuffers;
    @Shadow(remap = false)
    static int usedShadowDepthBuffers;
    /**
     * OptiFine's shadow framebuffer; updateShadowTextures reads its first two depth and colour
     * textures.
     */
    @Shadow(remap = false)
    static ShadersFramebuffer sfb;

    /**
     * Light positions that OptiFine fills in; updateLightVectors reads the first three elements of
     * each array.
     */
    @Shadow(remap = false)
    static float[] sunPosition;
    @Shadow(remap = false)
    static float[] moonPosition;
    @Shadow(remap = false)
    static float[] shadowLightPosition;

    /**
     * OptiFine's model-view matrix buffer, used by updateLightVectors to move light directions out
     * of model-view space.
     */
    @Shadow(remap = false)
    @Final
    static FloatBuffer modelView;

    @Shadow(remap = false)
    static int usedDepthBuffers;

    @Shadow(remap = false)
    protected static void setProgramUniform1i(ShaderUniform1i uniform, int value) {}

    /**
     * Gates the pass-specific draw-buffer setup in injectJsonDrawBuffers so it only happens during
     * world rendering.
     */
    @Shadow(remap = false)
    public static boolean isRenderingWorld;

    @Shadow(remap = false)
    public static Program activeProgram;

    /**
     * Swaps the loadConfig call inside startup for an empty body, so startup does not load
     * OptiFine's config at that point.
     */
    @Redirect(
            method = "Lnet/optifine/shaders/Shaders;startup(Lnet/minecraft/client/Minecraft;)V",
            at = @At(
                    value = "INVOKE",
                    remap = false,
                    target = "Lnet/optifine/shaders/Shaders;loadConfig()V"
            ),
            remap = false
    )
    @Dynamic
    private static void focal$removeShaderPackLoad() {

    }

    /**
     * Runs after OptiFine builds its pack list, rescans Continuum packs and inserts their names at
     * index 2, after the first two entries; the list must already hold at least two entries or
     * addAll throws IndexOutOfBoundsException.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;listOfShaders()Ljava/util/ArrayList;",
            at = @At("RETURN"),
            remap = false
    )
    @Dynamic
    private static void focal$addToShaderList(final CallbackInfoReturnable<ArrayList<String>> cir) {
        // The returned list is changed in place, so OptiFine's caller receives the same object
        // with the extra names.
        List<String> packs = cir.getReturnValue();
        final ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        shaderpackManager.rescan();

        packs.addAll(2, shaderpackManager.getInjectedNames());
    }

    /**
     * At the start of getShaderPack, a name that maps to a bridge gets the bridge as the result
     * and OptiFine's own lookup is skipped; any other name falls through to OptiFine unchanged.
     */
    @Inject(
            method = "getShaderPack(Ljava/lang/String;)Lnet/optifine/shaders/IShaderPack;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    @Dynamic
    private static void focal$bridgeShaderpacks(final String name, final CallbackInfoReturnable<IShaderPack> cir) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        // Without a core instance the hook does nothing and OptiFine resolves the name itself.
        if (focalEngineCore == null) {
            return;
        }
        final ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        // Rescanning first means the lookup by name below runs against the manager's current scan.
        shaderpackManager.rescan();

        final IShaderPack bridged = OptiFineBridgedShaderpack.getOptiFineBridge(name);
        if (bridged != null) {
            FocalShaderpackBase shaderpack = ((OptiFineBridgedShaderpack) bridged).getBridged();
            // The underlying pack is created before its config folder is extracted, and both
            // happen before the bridge is returned to OptiFine.
            shaderpack.create();
            shaderpack.extractConfigFolder();
            cir.setReturnValue(bridged);
            cir.cancel();
        }
    }

    /**
     * After OptiFine loads its selection, a bridged pack is loaded by name in the
     * ShaderpackManager with true; any other selection, including none, passes null and false
     * instead.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;loadShaderPack()V",
            at = @At("RETURN"),
            remap = false
    )
    @Dynamic
    private static void focal$loadContinuumPackIfSelected(final CallbackInfo ci) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (modInstance == null) {
            return;
        }
        final ShaderpackManager shaderpackManager = modInstance.getShaderpackManager();
        if (shaderpackManager == null) {
            return;
        }

        if (shaderPack instanceof OptiFineBridgedShaderpack) {
            shaderpackManager.loadShaderpack(shaderPack.getName(), true);
        }
        else {
            shaderpackManager.loadShaderpack(null, false);
        }
    }

    /**
     * Runs Continuum's pre-render step, but only when a pack is loaded; it is also called directly
     * from beginRender below, because that hook cancels the method before TAIL.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;beginRender(Lnet/minecraft/client/Minecraft;Lnet/minecraft/client/Camera;FJ)V",
            at = @At("TAIL"),
            remap = false
    )
    @Dynamic
    private static void focal$injectPreRender(final Minecraft minecraft, final Camera activeRenderInfo,
                                                final float partialTicks, final long finishTimeNano,
                                                final CallbackInfo ci) {
        final FocalEngineCore optiForge = FocalEngineCore.getInstance();
        if (optiForge == null) {
            System.err.println("FocalEngineForge is null");
            return;
        }
        final Logger log = optiForge.getLogger();
        final ShaderpackManager shaderpackManager = optiForge.getShaderpackManager();
        if (shaderpackManager == null) {
            log.error("ShaderpackManager is null");
            return;
        }
        // Nothing is pushed or rendered when no Continuum pack is loaded, so OptiFine's frame is
        // untouched.
        if (!FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }
        // Every return after this push pops the debug group first, so the GL debug group stack
        // stays balanced on each exit path.
        GL46C.glPushDebugGroup(GL46C.GL_DEBUG_SOURCE_APPLICATION, 0, "Focal Engine Pre Render");
        FocalEngineCore modInstance = FocalEngineCore.getInstance();


        final FrameBufferManager frameBufferManager = modInstance.getFrameBufferManager();
        if (frameBufferManager == null) {
            log.error("FrameBufferManager is null");
            GL46C.glPopDebugGroup();
            return;
        }
        // preRender needs the default framebuffer, so a missing one stops here with an error.
        if (frameBufferManager.getDefaultFrameBuffer() == null) {
            log.error("DefaultFrameBuffer is null!");
            GL46C.glPopDebugGroup();
            return;
        }
        // preRender runs before the texture manager check, so a missing texture manager only logs
        // an error after the step has already run.
        modInstance.getShaderpackManager().preRender();


        if (modInstance.getTextureManager() == null) {
            log.error("TextureManager is null");
            GL46C.glPopDebugGroup();
            return;
        }
        GL46C.glPopDebugGroup();
    }

    /**
     * Placed just before OptiFine's renderFinal call inside renderComposites, so Continuum's frame
     * is drawn before OptiFine's final pass; unlike the other hooks, a missing ShaderpackManager
     * throws here instead of being skipped.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;renderComposites(Lnet/optifine/shaders/ShadersFramebuffer;[Lnet/optifine/shaders/Program;Z[Lnet/optifine/shaders/ICustomTexture;)V",
            remap = false,
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/optifine/shaders/Shaders;renderFinal()V",
                    remap = false,
                    shift = At.Shift.BEFORE
            )
    )
    @Dynamic
    private static void focal$injectShaderpackRender(ShadersFramebuffer framebuffer, Program[] programs, boolean renderFinal,
                                                      ICustomTexture[] customTextures, CallbackInfo ci) {
        final FocalEngineCore modInstance = FocalEngineCore.getInstance();
        final ShaderpackManager shaderpackManager = modInstance.getShaderpackManager();
        if (shaderpackManager == null) {
            throw new NullPointerException("shaderpackManager");
        }
        if (shaderpackManager.isAnyShaderpackLoaded()) {
            focal_engine$updateCameraFov();
            shaderpackManager.renderFrame();
        }
    }

    /**
     * Reads the field of view through GameRendererInvoker from the main camera and current partial
     * tick, narrows it to float, and stores it as the cameraFov uniform before renderFrame uses
     * it.
     */
    @Unique
    private static void focal_engine$updateCameraFov() {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (!engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            return;
        }
        engineInstance.getTrackedResources()
                .markUniformUpdate("cameraFov", (float) ((GameRendererInvoker)Minecraft.m_91087_().f_91063_)
                        .invokeGetFov(Minecraft.m_91087_().f_91063_.m_109153_(),
                           Minecraft.m_91087_().m_91296_(), true));
    }

    /**
     * Cancels the rest of beginRender at the point where OptiFine would set its color textures,
     * after the pre-render step, which the TAIL injection would no longer reach.
     * This keeps OptiFine from binding its framebuffer while a Continuum pack drives rendering.
     * The GL error check that would otherwise run at the end of the method is done here instead.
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
        final FocalEngineCore modInstance = FocalEngineCore.getInstance();
        //Slight hacks to make sure we don't bind our FBO when starting rendering
        if (modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            Shaders.checkGLError("end beginRender");
            // The ci passed on is not used by the pre-render method; its own loaded-pack check
            // also passes because this branch only runs with a pack loaded.
            focal$injectPreRender(minecraft, activeRenderInfo, partialTicks, finishTimeNano, ci);
            ci.cancel();
        }
    }

    /**
     * Inside beginRenderPass, OptiFine's framebuffer is bound only when no Continuum pack is
     * loaded; otherwise the bind is dropped, and injectJsonDrawBuffers binds the default
     * framebuffer during world rendering.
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
        final FocalEngineCore modInstance = FocalEngineCore.getInstance();
        //Slight hacks to make sure we don't bind our FBO when starting rendering
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            shadersFramebuffer.bindFramebuffer();
        }
    }

    /**
     * Cancels OptiFine's whole deferred pass while a Continuum pack is loaded.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;renderDeferred()V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    @Dynamic
    private static void skipRenderDeferred(CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            ci.cancel();
        }
    }

    /**
     * Works with injectJsonDrawBuffers at the same call: with no pack loaded this redirect sets
     * OptiFine's draw buffers, and with a pack loaded the injector sets them instead, so only one
     * of the two does so for each program.
     */
    @Redirect(
            method = "Lnet/optifine/shaders/Shaders;useProgram(L;)V",
            at=@At(
                    value = "INVOKE",
                    target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V"
            ),
            remap = false
    )
    @Dynamic
    private static void setDrawBuffers(DrawBuffers drawBuffers) {
        final FocalEngineCore modInstance = FocalEngineCore.getInstance();
        //Hacks to make sure we don't set draw buffers when JSON shaderpacks are active, where we instead
        //manage this ourselves.
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            GlState.setDrawBuffers(drawBuffers);
        }
    }

    /**
     * Captures useProgram's locals just before the draw-buffer call; CAPTURE_FAILHARD makes the
     * mixin fail when applied if the local layout (an int, then the DrawBuffers) does not match.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;useProgram(L;)V",
            at=@At(
                    value = "INVOKE",
                    target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V",
                    shift = At.Shift.BEFORE
            ),
            locals = LocalCapture.CAPTURE_FAILHARD,
            remap = false
    )
    @Dynamic
    private static void injectJsonDrawBuffers(final Program program, CallbackInfo ci,
                                              int index, final DrawBuffers drawBuffers) {
        final FocalEngineCore modInstance = FocalEngineCore.getInstance();

        if (modInstance.getShaderpackManager().isAnyShaderpackLoaded() && isRenderingWorld) {
            // Legacy passes are looked up by OptiFine program name; a program with no pass keeps
            // OptiFine's own draw buffers.
            LegacyRenderPass legacyRenderPass = modInstance.getRenderPassManager().getLegacyRenderPass(program.getName());
            if (legacyRenderPass == null) {
                GlState.setDrawBuffers(drawBuffers);
                return;
            }
            final LegacyRenderPassInfo legacyInfo = legacyRenderPass.getLegacyRenderPassInfo();
            TextureManager textureManager = modInstance.getTextureManager();
            // When the program lacks a taaJitter uniform the location is -1, and OpenGL ignores
            // uniform writes to location -1.
            int taaJitterUniformIdx = GL46C.glGetUniformLocation(program.getId(), "taaJitter");
            final Vector2f taaJitter = modInstance.getTrackedResources().getTrackedUniform("taaJitter").getValue();
            GL46C.glProgramUniform2f(program.getId(), taaJitterUniformIdx, taaJitter.x, taaJitter.y);

            int noiseTexUniformIdx = GL46C.glGetUniformLocation(program.getId(), "noiseTex");
            // The sampler takes the unit the noise texture is bound to, 15, OptiFine's noise texture unit
            int noiseTexID = textureManager.getTexture("noiseTex").getTextureID(null, false);
            GL46C.glBindTextureUnit(15, noiseTexID);
            // Keeps FocalGlStateManager's record of unit 15 in step with the direct-state-access
            // bind made just above.
            FocalGlStateManager.updateTextureUnit(15, noiseTexID);
            GL46C.glProgramUniform1i(program.getId(), noiseTexUniformIdx, 15);

            // The default framebuffer is bound and its viewport set before its draw buffers are
            // set from the pass's active buffer map and colour attachments.
            FrameBuffer frameBuffer = modInstance.getFrameBufferManager().getDefaultFrameBuffer();
            frameBuffer.bindAndUpdateViewport();
            frameBuffer.updateDrawBuffers(legacyRenderPass.getActiveDrawBuffers(), legacyRenderPass.getColorAttachmentBuffer());

            // A null flag leaves OptiFine's depth state as it is; otherwise the same flag controls
            // both depth writes and the depth test, so turning the test off also turns writes off.
            if (legacyInfo.isDepthTest() != null) {
                GL46C.glDepthMask(legacyInfo.isDepthTest());
                if (legacyInfo.isDepthTest()) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            }
            // A null flag leaves the alpha state to OptiFine; otherwise the current alpha lock is
            // released before a state built from the pass's flag is locked in.
            if (legacyInfo.isAlphaTest() != null) {
                GlAlphaState alphaState = new GlAlphaState(legacyInfo.isAlphaTest());
                GlStateManagerInvoker.focal$unlockAlpha();
                GlStateManagerInvoker.focal$lockAlpha(alphaState);
            }

            // Blending is enabled once for the framebuffer and then set per buffer; each blend
            // state's texture name must be in the active draw-buffer map, because a missing key
            // yields null and unboxing it throws NullPointerException.
            if (!legacyInfo.getBufferBlendStates().isEmpty()) {
                GL46C.glEnable(GL46C.GL_BLEND);
                for (final BlendState blendState : legacyInfo.getBufferBlendStates()) {
                    // Turns the GL_COLOR_ATTACHMENT0-based enum into a zero-based buffer
                    // index. For example, 0x8CE2 becomes 2.
                    blendState.updateBlendState(legacyRenderPass.getActiveDrawBuffers().get(blendState.textureName) - GL46C.GL_COLOR_ATTACHMENT0);
                }
            }
        } else if (modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            // Outside world rendering the program keeps OptiFine's draw buffers too.
            GlState.setDrawBuffers(drawBuffers);
        }
    }

    /**
     * Runs right after OptiFine sets its own entity colour uniform and copies the same four
     * components into the entityColor tracked uniform.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;setEntityColor(FFFF)V",
            at = @At(
                    value = "INVOKE",
                    remap = false,
                    target = "Lnet/optifine/shaders/uniform/ShaderUniform4f;setValue(FFFF)V",
                    shift = At.Shift.AFTER
            ),
            remap = false
    )
    @Dynamic
    private static void updateEntityColorValue(float r, float g, float b, float a, CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            engineInstance.getTrackedResources().markUniformUpdate("entityColor",
                    new Vector4f(r, g, b, a));
        }
    }

    /**
     * After setCamera, the top pose matrix and the current projection are copied, transposed and
     * inverted, giving four camera matrices for Continuum's uniforms.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;setCamera(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;F)V",
            at = @At("RETURN"),
            remap = false
    )
    @Dynamic
    private static void updateMatrixValues(PoseStack matrixStack, Camera activeRenderInfo, float partialTicks, CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            final TrackedResources trackedResources = engineInstance.getTrackedResources();
            Matrix4f modelViewMatrix = new Matrix4f(matrixStack.m_85850_().m_252922_())
                    .transpose();

            Matrix4f modelViewMatrixInverse = new Matrix4f(modelViewMatrix)
                    .invert();

            Matrix4f projectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix())
                    .transpose();

            Matrix4f projectionMatrixInverse = new Matrix4f(projectionMatrix)
                    .invert();
            // Previous-frame uniforms must be written before the current ones are overwritten
            // below; on the first call nothing is tracked yet, so each previous value equals this
            // frame's matrix.
            trackedResources.markUniformUpdate("previousCameraViewMatrix",
                    trackedResources.isTrackingUniform("cameraViewMatrix")
                            ? trackedResources.getTrackedUniform("cameraViewMatrix").getValue()
                            : modelViewMatrix);
            trackedResources.markUniformUpdate("previousCameraViewMatrixInverse",
                    trackedResources.isTrackingUniform("cameraViewMatrixInverse")
                            ? trackedResources.getTrackedUniform("cameraViewMatrixInverse").getValue()
                            : modelViewMatrixInverse);
            trackedResources.markUniformUpdate("previousCameraProjectionMatrix",
                    trackedResources.isTrackingUniform("cameraProjectionMatrix")
                            ? trackedResources.getTrackedUniform("cameraProjectionMatrix").getValue()
                            : projectionMatrix);
            trackedResources.markUniformUpdate("previousCameraProjectionMatrixInverse",
                    trackedResources.isTrackingUniform("cameraProjectionMatrixInverse")
                            ? trackedResources.getTrackedUniform("cameraProjectionMatrixInverse").getValue()
                            : projectionMatrixInverse);

            trackedResources.markUniformUpdate("cameraViewMatrix", modelViewMatrix);
            trackedResources.markUniformUpdate("cameraViewMatrixInverse", modelViewMatrixInverse);
            trackedResources.markUniformUpdate("cameraProjectionMatrix", projectionMatrix);
            trackedResources.markUniformUpdate("cameraProjectionMatrixInverse", projectionMatrixInverse);
        }
    }

    /**
     * Same matrix derivation as updateMatrixValues, applied after setCameraShadow for the shadow
     * view; no previous-frame values are kept here.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;setCameraShadow(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Camera;F)V",
            at = @At("RETURN"),
            remap = false
    )
    @Dynamic
    private static void updateShadowMatrixValues(PoseStack matrixStack, Camera activeRenderInfo, float partialTicks, CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            final TrackedResources trackedResources = engineInstance.getTrackedResources();
            Matrix4f shadowModelViewMatrix = new Matrix4f(matrixStack.m_85850_().m_252922_())
                    .transpose();

            Matrix4f shadowModelViewMatrixInverse = new Matrix4f(shadowModelViewMatrix)
                    .invert();

            Matrix4f shadowProjectionMatrix = new Matrix4f(RenderSystem.getProjectionMatrix())
                    .transpose();

            Matrix4f shadowProjectionMatrixInverse = new Matrix4f(shadowProjectionMatrix)
                    .invert();
            trackedResources.markUniformUpdate("shadowViewMatrix", shadowModelViewMatrix);
            trackedResources.markUniformUpdate("shadowViewMatrixInverse", shadowModelViewMatrixInverse);
            trackedResources.markUniformUpdate("shadowProjectionMatrix", shadowProjectionMatrix);
            trackedResources.markUniformUpdate("shadowProjectionMatrixInverse", shadowProjectionMatrixInverse);
        }
    }

    /**
     * Runs after endWater, once OptiFine's light position arrays are filled, and publishes raw
     * positions, unit directions and directions mapped out of model-view space.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;endWater()V",
            at = @At("RETURN"),
            remap = false
    )
    @Dynamic
    private static void updateLightVectors(CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            final TrackedResources trackedResources = engineInstance.getTrackedResources();
            trackedResources.markUniformUpdate("sunPosition", new Vector3f(sunPosition));
            trackedResources.markUniformUpdate("moonPosition", new Vector3f(moonPosition));
            trackedResources.markUniformUpdate("shadowLightPosition", new Vector3f(shadowLightPosition));

            // Normalising a zero-length position gives NaN components, since JOML divides by the
            // length.
            Vector3f sunVector = new Vector3f(sunPosition).normalize();
            Vector3f moonVector = new Vector3f(moonPosition).normalize();
            Vector3f shadowLightVector = new Vector3f(shadowLightPosition).normalize();

            trackedResources.markUniformUpdate("sunVector", sunVector);
            trackedResources.markUniformUpdate("moonVector", moonVector);
            trackedResources.markUniformUpdate("shadowLightVector", shadowLightVector);

            // Reads sixteen floats from the buffer's current position in column-major order;
            // Matrix3f then keeps the upper-left 3x3 block, and its inverse undoes the
            // model-view's rotation and scale on each light direction.
            final Matrix4f modelViewMatrix = new Matrix4f(modelView);

            final Matrix3f modelViewInverse3x3 = new Matrix3f(modelViewMatrix).invert();

            trackedResources.markUniformUpdate("wSunVector", new Vector3f(sunVector).mul(modelViewInverse3x3));
            trackedResources.markUniformUpdate("wMoonVector", new Vector3f(moonVector).mul(modelViewInverse3x3));
            trackedResources.markUniformUpdate("wShadowLightVector", new Vector3f(shadowLightVector).mul(modelViewInverse3x3));
        }
    }

    /**
     * After OptiFine sets up its shadow framebuffer, the four shadow texture proxies are pointed
     * at its depth textures 0 and 1 and colour textures 0 and 1; each of these names must resolve
     * to a TextureProxy or the cast throws.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;setupShadowFrameBuffer()V",
            at = @At("RETURN"),
            remap = false
    )
    @Dynamic
    private static void updateShadowTextures(CallbackInfo ci) {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        if (engineInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            final TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
            if (textureManager == null) {
                return;
            }
            final ShadersFramebufferAccessor sfbAccessor = (ShadersFramebufferAccessor) sfb;
            ((TextureProxy) textureManager.getTexture("shadowtex0")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(0));
            ((TextureProxy) textureManager.getTexture("shadowtex1")).updateTextureID(sfbAccessor.accessor$getDepthTextures().get(1));
            ((TextureProxy) textureManager.getTexture("shadowcolor0")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(0));
            ((TextureProxy) textureManager.getTexture("shadowcolor1")).updateTextureID(sfbAccessor.accessor$getColorTextures().getA(1));
        }
    }

    /**
     * Runs after each fragment shader is created and sets all three counts to 2, overriding
     * OptiFine's counts so that the indices 0 and 1 read in updateShadowTextures exist.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;createFragShader(L;Ljava/lang/String;)I",
            at = @At("RETURN"),
            remap = false
    )
    @Dynamic
    private static void forceShadowTextures(Program program, String filename, CallbackInfoReturnable<Integer> cir) {
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            usedShadowDepthBuffers = 2;
            usedShadowColorBuffers = 2;
            usedDepthBuffers = 2;
        }
    }

}
