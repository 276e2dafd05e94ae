package graphics.continuum.fabric1204.mixin.render;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.BlendState;
import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.fabric1204.mixin.access.GlStateManagerInvoker;
import graphics.continuum.renderer.framebuffer.FrameBuffer;
import graphics.continuum.renderer.framebuffer.FrameBufferManager;
import graphics.continuum.renderer.gl.FocalGlStateManager;
import graphics.continuum.renderer.renderpass.passes.LegacyRenderPass;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.shaderpack.ShaderpackManager;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.optifine.render.GlAlphaState;
import net.optifine.shaders.DrawBuffers;
import net.optifine.shaders.GlState;
import net.optifine.shaders.ICustomTexture;
import net.optifine.shaders.Program;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.ShadersFramebuffer;

import org.apache.logging.log4j.Logger;
import org.joml.Vector2f;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL41C;
import org.lwjgl.opengl.GL45C;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(Shaders.class)
public class FocalEngineRender {

    @Shadow(remap = false)
    public static boolean isRenderingWorld;

    /**
     * Inject at the end of beginRender to run the
     * pre-render step of the loaded shaderpack.
     *
     * @param minecraft        the Minecraft instance passed to beginRender
     * @param activeRenderInfo the Camera instance passed to beginRender
     * @param partialTicks     the partialTicks value passed to beginRender
     * @param finishTimeNano   the finish time passed to beginRender
     * @param ci               mixin boilerplate
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;beginRender(Lnet/minecraft/class_310;Lnet/minecraft/class_4184;FJ)V",
        at = @At("TAIL"))
    @Dynamic
    private static void focal$injectPreRender(class_310 minecraft, class_4184 activeRenderInfo,
                                              float partialTicks, long finishTimeNano,
                                              CallbackInfo ci) {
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

        // The pre-render step runs only while a Continuum pack is loaded; with none loaded,
        // OptiFine's frame proceeds untouched.
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            FocalEngineCore modInstance = FocalEngineCore.getInstance();
            FrameBufferManager frameBufferManager = modInstance.getFrameBufferManager();
            if (frameBufferManager == null) {
                log.error("FrameBufferManager is null");
                return;
            }

            // Pre-render is skipped, not just logged, when no default framebuffer exists, because
            // the shaderpack's passes render into it.
            FrameBuffer defaultFrameBuffer = frameBufferManager.getDefaultFrameBuffer();
            if (defaultFrameBuffer == null) {
                log.error("DefaultFrameBuffer is null!");
                return;
            }

            modInstance.getShaderpackManager().preRender();

            TextureManager textureManager = modInstance.getTextureManager();
            // A missing texture manager is only logged; pre-render has already run by this point.
            if (textureManager == null) {
                log.error("TextureManager is null");
            }

        }

    }

    /**
     * Inject right before Shaders#renderFinal to
     * render the frame of the loaded shaderpack.
     *
     * @param framebuffer    framebuffer
     * @param ps             program
     * @param renderFinal    renderFinal
     * @param customTextures custom texture
     * @param ci             callback info
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;renderComposites(Lnet/optifine/shaders/ShadersFramebuffer;[Lnet/optifine/shaders/Program;Z[Lnet/optifine/shaders/ICustomTexture;)V",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/Shaders;renderFinal()V",
            shift = At.Shift.BEFORE,
            remap = false),
        remap = false)
    @Dynamic
    private static void focal$injectShaderpackRender(ShadersFramebuffer framebuffer, Program[] ps,
                                                     boolean renderFinal,
                                                     ICustomTexture[] customTextures,
                                                     CallbackInfo ci) {

        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();

        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        // Unlike beginRender, a missing manager here throws, so a broken setup fails loudly
        // mid-frame instead of silently skipping the pack.
        if (shaderpackManager == null) throw new NullPointerException("shaderpackManager");

        if (shaderpackManager.isAnyShaderpackLoaded()) {
            // Save the currently bound VAO.
            int boundVao = GL30C.glGetInteger(GL30C.GL_VERTEX_ARRAY_BINDING);

            // Rendering the frame may bind other vertex arrays; the VAO saved before and rebound
            // after keeps OptiFine's renderFinal drawing with the binding it expects.
            shaderpackManager.renderFrame();

            // Rebind the VAO back.
            GL30C.glBindVertexArray(boundVao);
        }
    }

    /**
     * If Continuum is currently active, then don't
     * change the draw buffers of the current pass.
     *
     * @param drawBuffers draw buffers
     */
    @Redirect(method = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V"),
        remap = false)
    @Dynamic
    private static void setDrawBuffers(DrawBuffers drawBuffers) {
        // Replaces OptiFine's draw buffer change in useProgram: while a Continuum pack is loaded
        // the call is dropped, and injectJsonDrawBuffers sets the buffers for matching programs
        // instead.
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            GlState.setDrawBuffers(drawBuffers);
        }
    }

    /**
     * Inject right before
     * {@link net.optifine.shaders.GlState#setDrawBuffers(DrawBuffers)}
     * is called and capture the current state,
     * then bind it accordingly.
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V",
        at = @At(value = "INVOKE",
            target = "Lnet/optifine/shaders/GlState;setDrawBuffers" +
                "(Lnet/optifine/shaders/DrawBuffers;)V",
            shift = At.Shift.BEFORE),
        locals = LocalCapture.CAPTURE_FAILHARD,
        remap = false)
    @Dynamic
    private static void injectJsonDrawBuffers(Program program, CallbackInfo ci, int i,
                                              DrawBuffers drawBuffers) {

        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        // Only world rendering with a Continuum pack loaded is handled; other programs keep
        // OptiFine's state.
        if (modInstance.getShaderpackManager().isAnyShaderpackLoaded() &&
            isRenderingWorld) {

            LegacyRenderPass legacyRenderPass = modInstance
                .getRenderPassManager()
                .getLegacyRenderPass(program.getName());

            // Programs with no legacy pass registered under their name are left alone, which with
            // the redirect above means their draw buffers are not changed.
            if (legacyRenderPass != null) {
                LegacyRenderPassInfo legacyInfo =
                    legacyRenderPass.getLegacyRenderPassInfo();
                TextureManager textureManager = modInstance.getTextureManager();

                // Bind the 'taaJitter' uniform
                int taaJitterUniformIdx = GL20C.glGetUniformLocation(
                    program.getId(),
                    "taaJitter"
                );

                Vector2f taaJitter = (Vector2f) modInstance.getTrackedResources()
                    .getTrackedUniform("taaJitter")
                    .getValue();
                // glProgramUniform sets the uniform on the given program without it being bound,
                // which matters since this runs before OptiFine binds it.
                GL41C.glProgramUniform2f(
                    program.getId(),
                    taaJitterUniformIdx,
                    taaJitter.x,
                    taaJitter.y
                );

                int noiseTexUniformIdx = GL20C.glGetUniformLocation(
                    program.getId(),
                    "noiseTex"
                );
                // The noiseTex sampler receives the unit the texture is bound to, 15,
                // OptiFine's noise texture unit.
                int noiseTexID = textureManager.getTexture("noiseTex")
                    .getTextureID(null, false);
                GL45C.glBindTextureUnit(15, noiseTexID);
                FocalGlStateManager.updateTextureUnit(15, noiseTexID);
                GL41C.glProgramUniform1i(
                    program.getId(),
                    noiseTexUniformIdx,
                    15
                );

                // Bind the framebuffer, and update the GL index map.
                // Continuum controls the viewport and
                // draw buffers for this legacy shaderpack program
                // here.
                FrameBuffer frameBuffer = modInstance.getFrameBufferManager()
                    .getDefaultFrameBuffer();
                // Binding the default framebuffer and setting its viewport must come before the
                // draw buffer update, which applies to whichever framebuffer is bound.
                frameBuffer.bindAndUpdateViewport();
                frameBuffer.updateDrawBuffers(
                    legacyRenderPass.getActiveDrawBuffers(),
                    legacyRenderPass.getColorAttachmentBuffer()
                );

                // Update the depth, alpha and blend states
                if (legacyInfo.isDepthTest() != null) {
                    // The depth test flag drives the depth test, through RenderSystem so the game's
                    // cached state follows, and the depth write mask; null leaves both as they are.
                    GL30C.glDepthMask(legacyInfo.isDepthTest());
                    if (legacyInfo.isDepthTest()) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
                }

                if (legacyInfo.isAlphaTest() != null) {
                    // Update the AlphaState with the given state.
                    GlAlphaState alphaState = new GlAlphaState(legacyInfo.isAlphaTest());
                    // Alpha state is locked by the state manager, so it must be unlocked before a
                    // new lock can replace it.
                    GlStateManagerInvoker.focal$unlockAlpha();
                    GlStateManagerInvoker.focal$lockAlpha(alphaState);
                }

                // Go through all the buffer blend states and apply them.
                if (!legacyInfo.getBufferBlendStates().isEmpty()) {
                    // Blending is enabled once for the pass; each state then applies to one
                    // attachment.
                    GL30C.glEnable(GL30C.GL_BLEND);
                    for (BlendState blendState : legacyInfo.getBufferBlendStates()) {
                        // The draw buffer enum minus GL_COLOR_ATTACHMENT0 gives the attachment
                        // index; for example GL_COLOR_ATTACHMENT0 + 3 yields index 3. A blend
                        // state whose texture name is not among the active draw buffers makes get
                        // return null and unboxing throw.
                        blendState.updateBlendState(
                            legacyRenderPass.getActiveDrawBuffers().get(blendState.textureName)
                                - GL30C.GL_COLOR_ATTACHMENT0
                        );
                    }
                }
            }
        }
    }

}
