/*
 * Mixin into OptiFine's Shaders class that runs the engine's shaderpack rendering at four points
 * of OptiFine's render loop. After beginRender it checks that the engine's managers exist and
 * calls preRender. Just before renderComposites calls renderFinal it renders the engine frame. In
 * useProgram, an inject and a redirect share the same setDrawBuffers call: the inject, running
 * first, sets framebuffer, uniforms, depth, alpha and blend state from the legacy render pass
 * named like the program, and the redirect then drops OptiFine's own draw-buffer call. When no
 * pack is loaded, OptiFine's call goes through and the hooks do no rendering work.
 */
package graphics.continuum.fabric120.mixin.render;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.BlendState;
import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.fabric120.mixin.access.GlStateManagerInvoker;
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

    /**
     * Shadow of OptiFine's static flag, read so that per-pass state is applied only while the
     * world is being rendered.
     */
    @Shadow(remap = false)
    public static boolean isRenderingWorld;

    /**
     * Runs at TAIL, after OptiFine has finished its own beginRender work.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;beginRender(Lnet/minecraft/class_310;Lnet/minecraft/class_4184;FJ)V",
            at = @At(
                    "TAIL"
            )
    )
    @Dynamic
    private static void focal$injectPreRender(class_310 minecraft, class_4184 activeRenderInfo, float partialTicks, long finishTimeNano, CallbackInfo ci) {
        FocalEngineCore optiForge = FocalEngineCore.getInstance();
        // With no core instance there is no logger to use, so the message goes to standard error.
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
        // Each missing manager or default frame buffer logs an error and returns, so preRender
        // runs only when both exist.
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            FocalEngineCore modInstance = FocalEngineCore.getInstance();
            FrameBufferManager frameBufferManager = modInstance.getFrameBufferManager();
            if (frameBufferManager == null) {
                log.error("FrameBufferManager is null");
                return;
            }
            if (frameBufferManager.getDefaultFrameBuffer() == null) {
                log.error("DefaultFrameBuffer is null!");
                return;
            }
            modInstance.getShaderpackManager().preRender();
            // This check comes after preRender and only logs; it does not undo anything.
            if (modInstance.getTextureManager() == null) {
                log.error("TextureManager is null");
            }
        }
    }

    /**
     * Placed right before renderComposites calls renderFinal, so the engine frame is rendered at
     * that point of the composite step.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;renderComposites(Lnet/optifine/shaders/ShadersFramebuffer;[Lnet/optifine/shaders/Program;Z[Lnet/optifine/shaders/ICustomTexture;)V",
            at = @At(
                    target = "Lnet/optifine/shaders/Shaders;renderFinal()V",
                    shift = At.Shift.BEFORE,
                    value = "INVOKE",
                    remap = false
            ),
            remap = false
    )
    @Dynamic
    private static void focal$injectShaderpackRender(ShadersFramebuffer framebuffer, Program[] programs, boolean renderFinal,
                                     ICustomTexture[] customTextures, CallbackInfo ci) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        if (shaderpackManager != null) {
            if (shaderpackManager.isAnyShaderpackLoaded()) {
                // The current VAO binding is saved and rebound after renderFrame, so OptiFine's
                // later draws keep the vertex array they had bound.
                int boundVao = GL30C.glGetInteger(GL41C.GL_VERTEX_ARRAY_BINDING);
                shaderpackManager.renderFrame();
                GL30C.glBindVertexArray(boundVao);
            }
        } else {
            // A missing manager is fatal here, unlike in the beginRender hook, which only logs and
            // returns.
            throw new NullPointerException("shaderpackManager");
        }

    }

    /**
     * Replaces the setDrawBuffers call in useProgram: while any pack is loaded the call is
     * dropped, so the draw buffers set by injectJsonDrawBuffers are not overwritten.
     */
    @Redirect(
            method = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V",
            at = @At(
                    target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V",
                    value = "INVOKE"
            ),
            remap = false
    )
    @Dynamic
    private static void setDrawBuffers(DrawBuffers drawBuffers) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            GlState.setDrawBuffers(drawBuffers);
        }
    }

    /**
     * Runs before the redirected setDrawBuffers call; CAPTURE_FAILHARD requires the index and
     * drawBuffers locals to match useProgram's local layout, or the injection fails.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V",
            at = @At(
                    target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V",
                    shift = At.Shift.BEFORE,
                    value = "INVOKE"
            ),
            locals = LocalCapture.CAPTURE_FAILHARD,
            remap = false
    )
    @Dynamic
    private static void injectJsonDrawBuffers(Program program, CallbackInfo ci, int index, DrawBuffers drawBuffers) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            if (isRenderingWorld) {
                // Programs whose name has no legacy render pass get none of the state changes
                // below.
                LegacyRenderPass legacyRenderPass = modInstance.getRenderPassManager().getLegacyRenderPass(program.getName());
                if (legacyRenderPass != null) {
                    LegacyRenderPassInfo legacyInfo = legacyRenderPass.getLegacyRenderPassInfo();
                    TextureManager textureManager = modInstance.getTextureManager();
                    // A location of -1, for a program without taaJitter, makes OpenGL ignore the
                    // glProgramUniform2f call.
                    int taaJitterUniformIdx = GL20C.glGetUniformLocation(program.getId(), "taaJitter");
                    // The tracked value must be a Vector2f, or the cast throws.
                    Vector2f taaJitter = (Vector2f) modInstance.getTrackedResources().getTrackedUniform("taaJitter").getValue();
                    GL41C.glProgramUniform2f(program.getId(), taaJitterUniformIdx, taaJitter.x, taaJitter.y);
                    int noiseTexUniformIdx = GL20C.glGetUniformLocation(program.getId(), "noiseTex");
                    // The noiseTex sampler is given the unit the texture is bound to, 15,
                    // OptiFine's noise texture unit.
                    int noiseTexID = textureManager.getTexture("noiseTex").getTextureID(null, false);
                    GL45C.glBindTextureUnit(15, noiseTexID);
                    // The texture is bound with direct state access, so FocalGlStateManager is
                    // updated separately to record unit 15's new texture.
                    FocalGlStateManager.updateTextureUnit(15, noiseTexID);
                    GL41C.glProgramUniform1i(program.getId(), noiseTexUniformIdx, 15);
                    FrameBuffer frameBuffer = modInstance.getFrameBufferManager().getDefaultFrameBuffer();
                    // The default frame buffer is bound and its viewport set before its draw
                    // buffers are changed to the pass's active attachments.
                    frameBuffer.bindAndUpdateViewport();
                    frameBuffer.updateDrawBuffers(legacyRenderPass.getActiveDrawBuffers(), legacyRenderPass.getColorAttachmentBuffer());

                    // A null Boolean means the pass leaves depth state alone; otherwise the same
                    // flag drives both the depth mask and depth testing.
                    if (legacyInfo.isDepthTest() != null) {
                        GL30C.glDepthMask(legacyInfo.isDepthTest());
                        // Through RenderSystem, so the game's cached depth state follows.
                        if (legacyInfo.isDepthTest()) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
                    }
                    // Any previously locked alpha state is unlocked first, then the pass's
                    // alpha-test state is locked in.
                    if (legacyInfo.isAlphaTest() != null) {
                        GlAlphaState alphaState = new GlAlphaState(legacyInfo.isAlphaTest());
                        GlStateManagerInvoker.focal$unlockAlpha();
                        GlStateManagerInvoker.focal$lockAlpha(alphaState);
                    }

                    // Blending is enabled only when the pass lists blend states; otherwise the
                    // current blend setup is left as it is.
                    if (!legacyInfo.getBufferBlendStates().isEmpty()) {
                        GL30C.glEnable(GL30C.GL_BLEND);
                        for (BlendState blendState : legacyInfo.getBufferBlendStates()) {
                            // The active draw buffer for the blend's texture name is an attachment
                            // enum; subtracting GL_COLOR_ATTACHMENT0 gives the draw-buffer index,
                            // so GL_COLOR_ATTACHMENT3 gives 3.
                            blendState.updateBlendState(legacyRenderPass.getActiveDrawBuffers().get(blendState.textureName) - GL30C.GL_COLOR_ATTACHMENT0);
                        }
                    }
                }
            }
        }

    }
}
