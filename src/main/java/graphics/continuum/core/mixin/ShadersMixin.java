/*
 * Hooks OptiFine's Shaders class so that Continuum's pack manager can list, load and select shader
 * packs. While a Continuum pack is enabled, these hooks also take over framebuffer and draw-buffer
 * binding, skip parts of OptiFine's setup, deferred and pre-water work, and copy camera, shadow,
 * light and entity-color values into Continuum's uniform store. Most render hooks first check
 * packManager.isEnabled() and let OptiFine's code run unchanged when it is false. State is shared
 * through OptiFine's static fields, reached via @Shadow, and through the UniformStore, where each
 * setCamera call moves the current matrices into "previous" slots before writing new ones. Debug
 * groups are pushed and popped in pairs around shadow, entity, composite and compute work.
 */
package graphics.continuum.core.mixin;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.FramebufferBinder;
import graphics.continuum.RenderState;
import graphics.continuum.Continuum;
import graphics.continuum.SettableTexture;
import graphics.continuum.PackLoader;
import graphics.continuum.ContinuumShaderPack;
import graphics.continuum.PackManager;
import graphics.continuum.PassRegistry;
import graphics.continuum.UniformStore;
import graphics.continuum.ProgramInfo;
import graphics.continuum.Texture;
import graphics.continuum.TextureManager;
import graphics.continuum.data.renderpass.BlendState;
import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.shadow.org.joml.Matrix3f;
import graphics.continuum.shadow.org.joml.Matrix4f;
import graphics.continuum.shadow.org.joml.Vector2f;
import graphics.continuum.shadow.org.joml.Vector3f;
import graphics.continuum.shadow.org.joml.Vector4f;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import net.minecraft.class_1159;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.optifine.render.GlAlphaState;
import net.optifine.shaders.ComputeProgram;
import net.optifine.shaders.DrawBuffers;
import net.optifine.shaders.GlState;
import net.optifine.shaders.IShaderPack;
import net.optifine.shaders.Program;
import net.optifine.shaders.ProgramStage;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.ShadersFramebuffer;
import net.optifine.shaders.ShadersRender;
import net.optifine.shaders.uniform.ShaderUniform1i;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

import static org.lwjgl.opengl.GL46C.GL_BLEND;
import static org.lwjgl.opengl.GL46C.GL_COLOR_ATTACHMENT0;
import static org.lwjgl.opengl.GL46C.GL_DEBUG_SOURCE_APPLICATION;
import static org.lwjgl.opengl.GL46C.GL_NONE;
import static org.lwjgl.opengl.GL46C.glBindTextureUnit;
import static org.lwjgl.opengl.GL46C.glCopyTextureSubImage2D;
import static org.lwjgl.opengl.GL46C.glDepthMask;
import static org.lwjgl.opengl.GL46C.glDrawBuffers;
import static org.lwjgl.opengl.GL46C.glEnable;
import static org.lwjgl.opengl.GL46C.glGetUniformLocation;
import static org.lwjgl.opengl.GL46C.glPopDebugGroup;
import static org.lwjgl.opengl.GL46C.glProgramUniform1i;
import static org.lwjgl.opengl.GL46C.glProgramUniform2f;
import static org.lwjgl.opengl.GL46C.glPushDebugGroup;
import static org.lwjgl.opengl.GL46C.glReadBuffer;

@Mixin(Shaders.class)
public abstract class ShadersMixin {

    /**
     * Mirrors OptiFine's currently selected pack; loadContinuumPackIfSelected reads it after
     * loadShaderPack returns to decide what Continuum selects.
     */
    @Shadow(remap = false)
    private static IShaderPack shaderPack;

    /**
     * The loadConfig invocation inside startup is replaced by the empty body below, so startup
     * runs without it whether or not a Continuum pack exists.
     */
    @Redirect(
        method = "startup",
        at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;loadConfig()V", remap = false),
        remap = false
    )
    private static void removeShaderPackLoad() {
        // Skip OptiFine's config loading on startup
    }

    /**
     * Runs just before the first Collections.sort in listOfShaders, using the captured local list,
     * so Continuum's pack names are sorted together with OptiFine's own entries. CAPTURE_FAILHARD
     * makes mixin fail when applied if the local variable layout does not match, instead of
     * silently skipping.
     */
    @Inject(
        method = "listOfShaders",
        at = @At(value = "INVOKE", shift = At.Shift.BEFORE, target = "Ljava/util/Collections;sort(Ljava/util/List;Ljava/util/Comparator;)V", ordinal = 0), remap = false,
        locals = LocalCapture.CAPTURE_FAILHARD
    )
    private static void focal$addShadersToList(CallbackInfoReturnable<ArrayList> cir, ArrayList<String> shaderpacks) {
        PackManager packManager = Continuum.getInstance().getPackManager();
        packManager.refresh();
        shaderpacks.addAll(packManager.getPackNames());
    }

    /**
     * At the head of getShaderPack, a name that Continuum knows is prepared, loaded and returned,
     * and OptiFine's own lookup never runs. A name Continuum does not know, or a call made before
     * the Continuum instance exists, falls through to OptiFine.
     */
    @Inject(
        method = "getShaderPack(Ljava/lang/String;)Lnet/optifine/shaders/IShaderPack;",
        at = @At(value = "HEAD"),
        cancellable = true,
        remap = false
    )
    private static void bridgeShaderpacks(String name, CallbackInfoReturnable<IShaderPack> cir) {
        Continuum continuum = Continuum.getInstance();
        if (continuum == null) {
            return;
        }
        PackManager packManager = continuum.getPackManager();
        packManager.refresh();
        IShaderPack pack = packManager.findPack(name);
        if (pack != null) {
            // findPack's result must be a ContinuumShaderPack, otherwise this cast throws
            // ClassCastException.
            PackLoader loader = ((ContinuumShaderPack) pack).loader;
            // prepare is called before load, and both finish before the pack is handed back to
            // OptiFine.
            loader.prepare();
            loader.load();

            cir.setReturnValue(pack);
            cir.cancel();
        }
    }

    /**
     * Syncs Continuum's selection with OptiFine's shaderPack after loadShaderPack returns.
     */
    @Inject(
        method = "loadShaderPack",
        at = @At(value = "RETURN"),
        remap = false
    )
    private static void loadContinuumPackIfSelected(CallbackInfo ci) {
        Continuum continuum = Continuum.getInstance();
        if (continuum == null) {
            return;
        }

        PackManager packManager = continuum.getPackManager();
        if (packManager == null) {
            return;
        }
        // instanceof is false for null, so when OptiFine has no pack the Continuum selection is
        // cleared with select(null, false).
        if (shaderPack instanceof ContinuumShaderPack) {
            packManager.select(shaderPack.getName(), true);
        } else {
            packManager.select(null, false);
        }
    }

    /**
     * Runs just before setColorTextures in beginRender. When a Continuum pack is enabled, it runs
     * OptiFine's GL error check under the label "end beginRender" and cancels, so nothing from
     * setColorTextures onward executes.
     */
    @Inject(
        method = "beginRender",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/ShadersFramebuffer;setColorTextures(Z)V",
            shift = At.Shift.BEFORE, remap = false), remap = false,
        cancellable = true
    )
    private static void beginRender(class_310 minecraft, class_4184 camera, float partialTicks, long finishTimeNano, CallbackInfo ci) {
        // Unlike the loader hooks, this has no null check, so Continuum.getInstance() must be
        // non-null by the time rendering begins.
        PackManager packManager = Continuum.getInstance().getPackManager();
        if (packManager.isEnabled()) {
            // Skip the rest of OptiFine's render setup while a Continuum pack is active
            Shaders.checkGLError("end beginRender");
            ci.cancel();
        }
    }

    /**
     * While enabled, OptiFine's framebuffer bind is dropped; injectJsonDrawBuffers binds the
     * pass's attachments itself through FramebufferBinder.
     */
    @Redirect(
        method = "beginRenderPass",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/ShadersFramebuffer;bindFramebuffer()V", remap = false), remap = false
    )
    private static void ignoreBeginRenderPassFramebufferBind(ShadersFramebuffer instance) {
        if (!Continuum.getInstance().getPackManager().isEnabled()) {
            instance.bindFramebuffer();
        }
    }

    /**
     * Cancels renderDeferred outright while a Continuum pack is enabled; otherwise OptiFine's
     * deferred passes run as usual.
     */
    @Inject(
        method = "renderDeferred",
        at = @At(value = "HEAD"),
        cancellable = true,
        remap = false
    )
    private static void skipRenderDeferred(CallbackInfo ci) {
        PackManager packManager = Continuum.getInstance().getPackManager();
        if (packManager.isEnabled()) {
            ci.cancel();
        }
    }

    /**
     * Drops useProgram's draw-buffer call while enabled. injectJsonDrawBuffers, which is injected
     * just before this same call, decides whether to issue it itself.
     */
    @Redirect(
        method = "useProgram",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V"),
        remap = false
    )
    private static void setDrawBuffers(DrawBuffers buffers) {
        if (!Continuum.getInstance().getPackManager().isEnabled()) {
            GlState.setDrawBuffers(buffers);
        }
    }

    /**
     * Buffer counts that forceShadowTextures overwrites with 2 while a Continuum pack is enabled.
     */
    @Shadow(remap = false) static int usedShadowColorBuffers;
    @Shadow(remap = false) static int usedShadowDepthBuffers;
    @Shadow(remap = false) static int usedDepthBuffers;
    /**
     * OptiFine's framebuffer; updateShadowTextures reads its depth and color texture ids through
     * ShadersFramebufferAccessor.
     */
    @Shadow(remap = false) static ShadersFramebuffer sfb;

    /**
     * Light positions read by updateLightVectors; each array needs at least three elements for the
     * Vector3f(float[]) constructor.
     */
    @Shadow(remap = false) static float[] sunPosition;
    @Shadow(remap = false) static float[] moonPosition;
    @Shadow(remap = false) static float[] shadowLightPosition;
    /**
     * JOML's Matrix4f(FloatBuffer) reads 16 floats in column-major order starting at the buffer's
     * current position.
     */
    @Shadow(remap = false) @Final static FloatBuffer modelView;
    @Shadow(remap = false) public static boolean isRenderingWorld;
    @Shadow(remap = false) public static Program activeProgram;

    /**
     * Runs before the redirected setDrawBuffers call in useProgram; programID and drawBuffers are
     * captured locals. When the pack is disabled it returns immediately, and the redirect then
     * issues OptiFine's call as normal.
     */
    @Inject(
        method = "useProgram",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V",
            shift = At.Shift.BEFORE), remap = false,
        locals = LocalCapture.CAPTURE_FAILHARD
    )
    private static void injectJsonDrawBuffers(Program program, CallbackInfo ci, int programID, DrawBuffers drawBuffers) {
        Continuum continuum = Continuum.getInstance();
        PackManager packManager = continuum.getPackManager();
        if (!packManager.isEnabled()) {
            return;
        }
        PassRegistry passRegistry = continuum.getPassRegistry();
        // Passes are keyed by program name, so a program with no registered pass yields null here.
        ProgramInfo programInfo = passRegistry.passes.get(program.getName());
        // Programs without a registered pass, and any program outside world rendering, still need
        // OptiFine's draw buffers, because the redirect above drops that call.
        if (programInfo == null || !isRenderingWorld) {
            GlState.setDrawBuffers(drawBuffers);
            return;
        }
        LegacyRenderPassInfo passInfo = programInfo.passInfo;
        RenderState renderState = continuum.getRenderState();
        TextureManager textureManager = continuum.getTextureManager();

        // Apply anti-aliasing jitter uniforms
        int jitterUniformLoc = glGetUniformLocation(program.getId(), "taaJitter");
        // The uniform store must hold a "taaJitter" entry whose value is a Vector2f, or this line
        // throws.
        Vector2f jitterUniformVal = (Vector2f) continuum.getUniforms().get("taaJitter").value;
        glProgramUniform2f(program.getId(), jitterUniformLoc, jitterUniformVal.x, jitterUniformVal.y);

        // Add sampler for the random noise texture
        int noiseLocation = glGetUniformLocation(program.getId(), "noiseTex");
        // Assumes a "noiseTex" texture is registered; it is bound to unit 15, OptiFine's noise
        // texture unit, which the sampler takes.
        glBindTextureUnit(15, textureManager.getTexture("noiseTex").getId(null, false));
        // As with the jitter uniform, a missing "noiseTex" sampler gives location -1 and the call
        // has no effect.
        glProgramUniform1i(program.getId(), noiseLocation, 15);

        // Bind the pass's attachments manually
        FramebufferBinder binder = renderState.getFramebufferBinder();
        // prepare runs before bind; bind receives the pass's attachment map together with its
        // count.
        binder.prepare();
        binder.bind(programInfo.attachments, programInfo.attachmentCount);

        // Apply any custom state
        if (passInfo.isDepthTest() != null) glDepthMask(passInfo.isDepthTest());
        if (passInfo.isAlphaTest() != null) {
            GlAlphaState state = new GlAlphaState(passInfo.isAlphaTest());

            // The existing alpha lock is released first, so that lockAlpha installs this pass's
            // state in place of any earlier one.
            GlStateManager.unlockAlpha();
            GlStateManager.lockAlpha(state);
        }
        if (!passInfo.getBufferBlendStates().isEmpty()) {
            glEnable(GL_BLEND);
            for (BlendState blendState : passInfo.getBufferBlendStates()) {
                // attachments maps a texture name to a GL_COLOR_ATTACHMENTn enum, and subtracting
                // GL_COLOR_ATTACHMENT0 gives the draw-buffer index n; for example,
                // GL_COLOR_ATTACHMENT2 becomes 2. Every blend state's textureName must be present
                // in the map, or unboxing null throws.
                blendState.updateBlendState(programInfo.attachments.get(blendState.textureName) - GL_COLOR_ATTACHMENT0);
            }
        }
    }

    /**
     * At the head of setProgramUniforms, GBUFFERS programs get their tex sampler set to texture
     * unit 0; other stages are left untouched, whether or not a pack is enabled.
     */
    @Inject(
        method = "setProgramUniforms",
        at = @At(value = "HEAD"),
        remap = false
    )
    private static void focal$addTexSamplerToGbuffer(ProgramStage programStage, CallbackInfo ci) {
        if (programStage == ProgramStage.GBUFFERS) {
            setProgramUniform1i(Shaders.uniform_tex, 0);
        }
    }

    /**
     * A mixin shadow stub: calls are bound to OptiFine's real setProgramUniform1i, so this empty
     * body never runs.
     */
    @Shadow(remap = false)
    protected static void setProgramUniform1i(ShaderUniform1i uniform, int texUnit) {
    }

    /**
     * Runs before the first _activeTexture call in preWater. While enabled, it copies from the
     * current read framebuffer into the output texture and then cancels the rest of preWater.
     */
    @Inject(
        method = "preWater",
        at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/platform/GlStateManager;_activeTexture(I)V",
            ordinal = 0,
            shift = At.Shift.BEFORE,
            remap = true), remap = false,
        cancellable = true
    )
    private static void copySolidOnlyDepth(CallbackInfo ci) {
        Continuum continuum = Continuum.getInstance();
        PackManager packManager = continuum.getPackManager();
        if (!packManager.isEnabled()) {
            return;
        }
        RenderState renderState = continuum.getRenderState();

        // A null or empty outputTextures name means no copy is made, but preWater is still
        // cancelled below.
        Texture copyTexture = renderState.outputTextures != null && !renderState.outputTextures.isEmpty() ? Continuum.getInstance().getTextureManager().getTexture(renderState.outputTextures) : null;
        if (copyTexture != null) {
            // With the read buffer set to GL_NONE, no color buffer is selected as the source of
            // the copy.
            glReadBuffer(GL_NONE);
            // Copies the whole texture at mip level 0, from read-framebuffer origin (0,0) to
            // texture origin (0,0), sized to the texture's width and height.
            glCopyTextureSubImage2D(copyTexture.getId(null, false), 0, 0, 0, 0, 0, copyTexture.getSize().getWidth(), copyTexture.getSize().getHeight());
        }

        // Skip the rest of preWater while a Continuum pack is active
        ci.cancel();
    }

    /**
     * Runs after OptiFine sets its entity color uniform, and mirrors the same r, g, b, a into the
     * store as a Vector4f.
     */
    @Inject(
        method = "setEntityColor",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/uniform/ShaderUniform4f;setValue(FFFF)V", shift = At.Shift.AFTER, remap = false), remap = false
    )
    private static void updateEntityColorValue(float r, float g, float b, float a, CallbackInfo ci) {
        Continuum continuum = Continuum.getInstance();
        PackManager pm = continuum.getPackManager();
        if (!pm.isEnabled()) {
            return;
        }
        UniformStore uniforms = continuum.getUniforms();
        uniforms.set("entityColor", new Vector4f(r, g, b, a));
    }

    /**
     * Runs before the first matrix upload in setCameraShadow.
     */
    @Inject(
        method = "setCameraShadow",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/Shaders;setProgramUniformMatrix4ARB(Lnet/optifine/shaders/uniform/ShaderUniformM4;ZLjava/nio/FloatBuffer;)V",
            ordinal = 0,
            shift = At.Shift.BEFORE, remap = false), remap = false
    )
    private static void useShadowProgramBeforeShadowUniformBinds(class_4587 shadowposeStack, class_4184 camera, float renderPartialTicks, CallbackInfo ci) {
        // Switch to the shadow program so the following uniform binds in setCameraShadow go to it
        Shaders.isRenderingDfb = false;
        // isRenderingDfb is cleared before useProgram so that the switch to the shadow program
        // sees it as false.
        Shaders.useProgram(Shaders.ProgramShadow);
    }

    /**
     * Writes the Minecraft matrix into 16 floats and passes them to JOML's 16-argument
     * constructor, which reads its arguments column by column (m00, m01, m02, m03 form the first
     * column). Callers transpose the result afterwards.
     */
    private static Matrix4f focal$convertMojangMat4ToJomlMat4(class_1159 mat) {
        float[] values = new float[16];
        mat.write(values);
        return new Matrix4f(values[0], values[1], values[2], values[3],
            values[4], values[5], values[6], values[7],
            values[8], values[9], values[10], values[11],
            values[12], values[13], values[14], values[15]);
    }

    @Inject(
        method = "setCamera",
        at = @At(value = "RETURN"), remap = false
    )
    private static void updateMatrixValues(class_4587 poseStack, class_4184 camera, float partialTicks, CallbackInfo ci) {
        Continuum continuum = Continuum.getInstance();
        PackManager packManager = continuum.getPackManager();
        if (!packManager.isEnabled()) {
            return;
        }

        UniformStore uniformStore = continuum.getUniforms();

        // Convert and transpose properly
        Matrix4f inputViewMatrix = focal$convertMojangMat4ToJomlMat4(poseStack.method_23760().method_23761());
        inputViewMatrix = inputViewMatrix.transpose();
        // JOML's invert changes its receiver, so it inverts a copy; inverting inputViewMatrix
        // directly would overwrite the view matrix itself.
        Matrix4f inputViewMatrixInverse = new Matrix4f(inputViewMatrix).invert();

        Matrix4f inputProjectionMatrix = focal$convertMojangMat4ToJomlMat4(RenderSystem.getProjectionMatrix());

        inputProjectionMatrix = inputProjectionMatrix.transpose();
        Matrix4f inputProjectionMatrixInverse = new Matrix4f(inputProjectionMatrix).invert();

        // Update the uniform store
        // Previous matrices so that the shader can replicate how matrices changed over time
        uniformStore.set("previousCameraViewMatrix", uniformStore.has("cameraViewMatrix") ? uniformStore.get("cameraViewMatrix").value : inputViewMatrix);
        uniformStore.set("previousCameraViewMatrixInverse", uniformStore.has("cameraViewMatrixInverse") ? uniformStore.get("cameraViewMatrixInverse").value : inputViewMatrixInverse);
        uniformStore.set("previousCameraProjectionMatrix", uniformStore.has("cameraProjectionMatrix") ? uniformStore.get("cameraProjectionMatrix").value : inputProjectionMatrix);
        uniformStore.set("previousCameraProjectionMatrixInverse", uniformStore.has("cameraProjectionMatrixInverse") ? uniformStore.get("cameraProjectionMatrixInverse").value : inputProjectionMatrixInverse);
        // Current matrices to update the uniform store with
        uniformStore.set("cameraViewMatrix", inputViewMatrix);
        uniformStore.set("cameraViewMatrixInverse", inputViewMatrixInverse);
        uniformStore.set("cameraProjectionMatrix", inputProjectionMatrix);
        uniformStore.set("cameraProjectionMatrixInverse", inputProjectionMatrixInverse);
    }

    @Inject(
        method = "setCameraShadow",
        at = @At(value = "RETURN"), remap = false
    )
    private static void updateShadowMatrixValues(class_4587 shadowPoseStack, class_4184 camera, float renderPartialTicks, CallbackInfo ci) {
        Continuum continuum = Continuum.getInstance();
        PackManager packManager = continuum.getPackManager();
        if (!packManager.isEnabled()) {
            return;
        }

        UniformStore uniformStore = continuum.getUniforms();

        // Convert and transpose properly
        Matrix4f inputViewMatrix = new Matrix4f(focal$convertMojangMat4ToJomlMat4(shadowPoseStack.method_23760().method_23761()).transpose());
        Matrix4f inputViewMatrixInverse = new Matrix4f(inputViewMatrix).invert();
        // The projection is whatever RenderSystem holds when setCameraShadow returns.
        Matrix4f inputProjectionMatrix = new Matrix4f(focal$convertMojangMat4ToJomlMat4(RenderSystem.getProjectionMatrix()).transpose());
        Matrix4f inputProjectionMatrixInverse = new Matrix4f(inputProjectionMatrix).invert();

        // Update the store
        uniformStore.set("shadowViewMatrix", inputViewMatrix);
        uniformStore.set("shadowViewMatrixInverse", inputViewMatrixInverse);
        uniformStore.set("shadowProjectionMatrix", inputProjectionMatrix);
        uniformStore.set("shadowProjectionMatrixInverse", inputProjectionMatrixInverse);
    }

    @Inject(
        method = "endWater",
        at = @At(value = "RETURN"), remap = false
    )
    private static void updateLightVectors(CallbackInfo ci) {
        Continuum continuum = Continuum.getInstance();
        PackManager pm = continuum.getPackManager();
        if (!pm.isEnabled()) {
            return;
        }

        UniformStore uniformStore = continuum.getUniforms();

        // Update the position vectors not necessarily in world space
        uniformStore.set("sunPosition", new Vector3f(sunPosition));
        uniformStore.set("moonPosition", new Vector3f(moonPosition));
        uniformStore.set("shadowLightPosition", new Vector3f(shadowLightPosition));

        // JOML's normalize divides by the length, so a zero-length position would produce NaN
        // components.
        Vector3f normalizedSunVec = new Vector3f(sunPosition).normalize();
        Vector3f normalizedMoonVec = new Vector3f(moonPosition).normalize();
        Vector3f normalizedShadowLightVec = new Vector3f(shadowLightPosition).normalize();

        uniformStore.set("sunVector", normalizedSunVec);
        uniformStore.set("moonVector", normalizedMoonVec);
        uniformStore.set("shadowLightVector", normalizedShadowLightVec);

        // Update the position vectors in world space
        Matrix4f modelViewMatrix = new Matrix4f(modelView);
        // Matrix3f(Matrix4f) keeps only the upper-left 3x3 part, dropping translation, which fits
        // directions. Its inverse takes the view-space directions back through the model-view
        // rotation and scale.
        Matrix3f inverseModelViewMatrix = new Matrix3f(modelViewMatrix).invert();

        uniformStore.set("wSunVector", new Vector3f(normalizedSunVec).mul(inverseModelViewMatrix));
        uniformStore.set("wMoonVector", new Vector3f(normalizedMoonVec).mul(inverseModelViewMatrix));
        uniformStore.set("wShadowLightVector", new Vector3f(normalizedShadowLightVec).mul(inverseModelViewMatrix));
    }

    /**
     * After setupShadowFrameBuffer, points Continuum's shadowtex0/1 and shadowcolor0/1 entries at
     * OptiFine's GL texture ids, so both sample the same textures. All four names must be
     * registered as SettableTexture, and index 1 must exist in both OptiFine lists;
     * forceShadowTextures sets the counts to 2 while enabled.
     */
    @Inject(method = "setupShadowFrameBuffer", at = @At("RETURN"), remap = false)
    private static void updateShadowTextures(CallbackInfo ci) {
        PackManager pm = Continuum.getInstance().getPackManager();
        if (!pm.isEnabled()) {
            return;
        }
        TextureManager texManager = Continuum.getInstance().getTextureManager();
        if (texManager == null) {
            return;
        }
        ShadersFramebufferAccessor accessor = (ShadersFramebufferAccessor) sfb;
        ((SettableTexture) texManager.getTexture("shadowtex0")).setId(accessor.accessor$getDepthTextures().get(0));
        ((SettableTexture) texManager.getTexture("shadowtex1")).setId(accessor.accessor$getDepthTextures().get(1));
        ((SettableTexture) texManager.getTexture("shadowcolor0")).setId(accessor.accessor$getColorTextures().getA(0));
        ((SettableTexture) texManager.getTexture("shadowcolor1")).setId(accessor.accessor$getColorTextures().getA(1));
    }

    /**
     * Runs at the return of every createFragShader call, so any count OptiFine derived from that
     * shader is replaced.
     */
    @Inject(method = "createFragShader", at = @At("RETURN"), remap = false)
    private static void forceShadowTextures(Program program, String path, CallbackInfoReturnable<Integer> cir) {
        PackManager pm = Continuum.getInstance().getPackManager();
        if (!pm.isEnabled()) {
            return;
        }

        // Always report two shadow depth, shadow color and depth buffers as used so they get created
        usedShadowDepthBuffers = 2;
        usedShadowColorBuffers = 2;
        usedDepthBuffers = 2;
    }

    /**
     * Replaces the renderShadowMap call: the eye index OptiFine passes is ignored, and 0 is always
     * used.
     */
    @Redirect( // Wrap shadow map rendering in its own debug group
        method = "beginRender",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/ShadersRender;renderShadowMap(Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/Camera;IFJ)V", remap = false), remap = false
    )
    private static void markShadowDebugGroup(class_757 gameRender, class_4184 camera, int eyeIndex, float partialTicks, long finishTimeNano) {
        glPushDebugGroup(GL_DEBUG_SOURCE_APPLICATION, 0, "Shadow Map");
        ShadersRender.renderShadowMap(gameRender, camera, 0, partialTicks, finishTimeNano);
        glPopDebugGroup();
    }

    /**
     * Before glViewport in renderFinal, makes color attachment 0 the only draw buffer, whether or
     * not a pack is enabled.
     */
    @Inject(
        method = "renderFinal",
        at = @At(value = "INVOKE",
            target = "Lorg/lwjgl/opengl/GL43;glViewport(IIII)V",
            shift = At.Shift.BEFORE), remap = false
    )
    private static void setMinecraftDrawBuffer(CallbackInfo ci) {
        glDrawBuffers(GL_COLOR_ATTACHMENT0);
    }

    /**
     * Pairs with the pop at the return of endEntities; every beginEntities needs a matching
     * endEntities to keep the debug-group stack balanced.
     */
    @Inject(method = "beginEntities", at = @At("HEAD"), remap = false)
    private static void focal$pushEntitiesDebugGroup(CallbackInfo ci) {
        glPushDebugGroup(GL_DEBUG_SOURCE_APPLICATION, 0, "Entities Render");
    }

    @Inject(method = "endEntities", at = @At("RETURN"), remap = false)
    private static void focal$popEntitiesDebugGroup(CallbackInfo ci) {
        glPopDebugGroup();
    }

    /**
     * Runs before each matching dispatchCompute call and names the group after the captured
     * compute program; the injection after the call pops it.
     */
    @Inject(
        method = "dispatchComputes",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/Shaders;dispatchCompute(Lnet/optifine/shaders/ComputeProgram;)V",
            shift = At.Shift.BEFORE, remap = false), remap = false,
        locals = LocalCapture.CAPTURE_FAILHARD
    )
    private static void focal$pushCompositeComputeDebugGroup(ShadersFramebuffer sfb, ComputeProgram[] programs, CallbackInfo ci, int numCompositePasses, ComputeProgram program) {
        glPushDebugGroup(GL_DEBUG_SOURCE_APPLICATION, 0, program.getName());
    }

    @Inject(
        method = "dispatchComputes",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/Shaders;dispatchCompute(Lnet/optifine/shaders/ComputeProgram;)V",
            shift = At.Shift.AFTER, remap = false), remap = false
    )
    private static void focal$popCompositeComputeDebugGroup(ShadersFramebuffer sfb, ComputeProgram[] programs, CallbackInfo ci) {
        glPopDebugGroup();
    }

    /**
     * activeProgram must be non-null on entry to drawComposite, since its name labels the group
     * that the hook at return pops.
     */
    @Inject(method = "drawComposite", at = @At("HEAD"), remap = false)
    private static void focal$pushCompositeDebugGroup(CallbackInfo ci) {
        glPushDebugGroup(GL_DEBUG_SOURCE_APPLICATION, 0, activeProgram.getName());
    }

    @Inject(method = "drawComposite", at = @At("RETURN"), remap = false)
    private static void focal$popCompositeDebugGroup(CallbackInfo ci) {
        glPopDebugGroup();
    }
}
