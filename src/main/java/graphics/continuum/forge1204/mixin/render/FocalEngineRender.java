/*
 * Hooks OptiFine's Shaders render path so the active Continuum shaderpack runs alongside it. At
 * the end of beginRender it checks the core's managers and calls preRender. Just before
 * renderFinal it renders the pack's frame and restores the bound VAO afterwards. Inside useProgram
 * it swaps OptiFine's draw-buffer setup for the matching legacy render pass's framebuffer,
 * uniforms and depth, alpha and blend state. All Continuum work is gated on isAnyShaderpackLoaded,
 * and the useProgram pass setup also requires isRenderingWorld.
 */
package graphics.continuum.forge1204.mixin.render;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.BlendState;
import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.forge1204.mixin.access.GlStateManagerInvoker;
import graphics.continuum.renderer.framebuffer.FrameBuffer;
import graphics.continuum.renderer.framebuffer.FrameBufferManager;
import graphics.continuum.renderer.gl.FocalGlStateManager;
import graphics.continuum.renderer.renderpass.passes.LegacyRenderPass;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.shaderpack.ShaderpackManager;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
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

/**
 * OptiForge's main trick lies here, we hijack OptiFine's method calls and redirect them into OptiForge's method hooks: but only if a shaderpack is currently loaded
 */
@Mixin(Shaders.class)
public class FocalEngineRender {

    /**
     * Shadows OptiFine's flag so injectJsonDrawBuffers can restrict pass setup to world rendering.
     */
    @Shadow(remap = false)
    public static boolean isRenderingWorld;

    /**
     * Runs at the tail of beginRender, after OptiFine's own per-frame setup.
     */
    @Dynamic
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;beginRender(Lnet/minecraft/client/Minecraft;Lnet/minecraft/client/Camera;FJ)V",
            at = @At("TAIL"),
            remap = false
    )
    private static void focal$injectPreRender(Minecraft minecraft, Camera activeRenderInfo, float partialTicks, long finishTimeNano, CallbackInfo ci) {
        FocalEngineCore optiForge = FocalEngineCore.getInstance();
        // A missing core is reported on stderr, because the logger comes from the core.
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

        //Pre-rendering is only done if a shaderpack is currently loaded
        if (FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded()) {
            FocalEngineCore modInstance = FocalEngineCore.getInstance();
            FrameBufferManager frameBufferManager = modInstance.getFrameBufferManager();
            if (frameBufferManager == null) {
                log.error("FrameBufferManager is null");
                return;
            }
            // preRender is reached only when both the framebuffer manager and its default
            // framebuffer exist.
            if (frameBufferManager.getDefaultFrameBuffer() == null) {
                log.error("DefaultFrameBuffer is null!");
                return;
            }

            modInstance.getShaderpackManager().preRender();

            // This check runs after preRender, so a missing texture manager is only logged and
            // does not stop preRender.
            if (modInstance.getTextureManager() == null) {
                log.error("TextureManager is null");
                return;
            }
        }
    }

    /**
     * Runs right before renderComposites calls renderFinal, so the pack's frame is drawn after
     * OptiFine's composite passes and before its final pass.
     */
    @Dynamic
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;renderComposites(Lnet/optifine/shaders/ShadersFramebuffer;[Lnet/optifine/shaders/Program;Z[Lnet/optifine/shaders/ICustomTexture;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/optifine/shaders/Shaders;renderFinal()V",
                    shift = At.Shift.BEFORE,
                    remap = false
            ),
            remap = false
    )
    private static void focal$injectShaderpackRender(ShadersFramebuffer framebuffer, Program[] programs, boolean renderFinal, ICustomTexture[] customTextures, CallbackInfo ci) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        if (shaderpackManager != null) {
            if (shaderpackManager.isAnyShaderpackLoaded()) {
                //Only render the shaderpack if it's active: post-processing occurs as normal even if it's not
                int boundVao = GL30C.glGetInteger(GL30C.GL_VERTEX_ARRAY_BINDING);
                shaderpackManager.renderFrame();
                // renderFrame may bind its own VAO, so the binding read above is restored for
                // OptiFine's final pass.
                GL30C.glBindVertexArray(boundVao);
            }
        } else {
            // Unlike the other hooks, which return quietly, a missing manager here throws.
            throw new NullPointerException("shaderpackManager");
        }
    }

    /**
     * Replaces the setDrawBuffers call inside useProgram. While a pack is loaded the call is
     * dropped, and draw buffers then change only through injectJsonDrawBuffers when a legacy pass
     * matches the program.
     */
    @Dynamic
    @Redirect(
            method = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V"
            ),
            remap = false
    )
    private static void setDrawBuffers(DrawBuffers drawBuffers) {
        //only allow OptiFine's programs to call this function if there's currently no shaderpack loaded
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            GlState.setDrawBuffers(drawBuffers);
        }
    }

    /**
     * Runs before that same setDrawBuffers call and captures useProgram's index and drawBuffers
     * locals. CAPTURE_FAILHARD fails the mixin if those locals change.
     */
    @Dynamic
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V",
                    shift = At.Shift.BEFORE
            ),
            locals = LocalCapture.CAPTURE_FAILHARD,
            remap = false
    )
    private static void injectJsonDrawBuffers(Program program, CallbackInfo ci, int index, DrawBuffers drawBuffers) {
        //only allow JSON shaderpacks to call this function if they are currently active
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (modInstance.getShaderpackManager().isAnyShaderpackLoaded() && isRenderingWorld) {
            // Passes are looked up by OptiFine program name, and programs with no matching legacy
            // pass get no Continuum state here.
            LegacyRenderPass legacyRenderPass = modInstance.getRenderPassManager().getLegacyRenderPass(program.getName());
            if (legacyRenderPass != null) {
                LegacyRenderPassInfo legacyInfo = legacyRenderPass.getLegacyRenderPassInfo();
                TextureManager textureManager = modInstance.getTextureManager();

                //bind the TAA jitter uniform
                int taaJitterUniformIdx = GL20C.glGetUniformLocation(program.getId(), "taaJitter");
                // The tracked value is cast to Vector2f, so the tracked taaJitter uniform must
                // hold one.
                Vector2f taaJitter = (Vector2f) modInstance.getTrackedResources().getTrackedUniform("taaJitter").getValue();
                // glProgramUniform sets the value on the program directly, without making it
                // current through glUseProgram.
                GL41C.glProgramUniform2f(program.getId(), taaJitterUniformIdx, taaJitter.x, taaJitter.y);

                //bind the noise texture uniform
                int noiseTexUniformIdx = GL20C.glGetUniformLocation(program.getId(), "noiseTex");
                // The sampler takes the unit the noise texture is bound to, 15, OptiFine's noise
                // texture unit.
                int noiseTexID = textureManager.getTexture("noiseTex").getTextureID(null, false);
                // glBindTextureUnit takes the plain unit number, not GL_TEXTURE0 plus the unit.
                GL45C.glBindTextureUnit(15, noiseTexID);
                // Records the bind in the state tracker so its cached texture for unit 15 matches
                // GL.
                FocalGlStateManager.updateTextureUnit(15, noiseTexID);
                GL41C.glProgramUniform1i(program.getId(), noiseTexUniformIdx, 15);

                FrameBuffer frameBuffer = modInstance.getFrameBufferManager().getDefaultFrameBuffer();
                // Continuum's default framebuffer is bound in place of OptiFine's, and the pass's
                // draw buffers are enabled on it.
                frameBuffer.bindAndUpdateViewport();
                frameBuffer.updateDrawBuffers(legacyRenderPass.getActiveDrawBuffers(), legacyRenderPass.getColorAttachmentBuffer());
                // Null means the pass leaves this state alone; only a non-null setting is applied.
                // isDepthTest controls the depth test, through RenderSystem so the game's cached
                // state follows, and the depth write mask.
                if (legacyInfo.isDepthTest() != null) {
                    GL30C.glDepthMask(legacyInfo.isDepthTest());
                    if (legacyInfo.isDepthTest()) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
                }

                if (legacyInfo.isAlphaTest() != null) {
                    GlAlphaState alphaState = new GlAlphaState(legacyInfo.isAlphaTest());
                    // The current alpha state is unlocked before the new one is locked, so the
                    // pass's alpha test replaces whatever was locked before.
                    GlStateManagerInvoker.focal$unlockAlpha();
                    GlStateManagerInvoker.focal$lockAlpha(alphaState);
                }

                if (!legacyInfo.getBufferBlendStates().isEmpty()) {
                    // Blending is enabled once for all buffers, and each state is then applied to
                    // its own draw buffer.
                    GL30C.glEnable(GL30C.GL_BLEND);
                    for (BlendState blendState : legacyInfo.getBufferBlendStates()) {
                        // getActiveDrawBuffers maps a texture name to an attachment enum, and
                        // subtracting GL_COLOR_ATTACHMENT0 turns it into a buffer index. For
                        // example, GL_COLOR_ATTACHMENT2 becomes 2.
                        blendState.updateBlendState(legacyRenderPass.getActiveDrawBuffers().get(blendState.textureName) - GL41C.GL_COLOR_ATTACHMENT0);
                    }
                }
            }
        }
    }
}
