/*
 * Hooks Focal Engine rendering into OptiFine's Shaders render cycle while a Focal shaderpack is
 * loaded. At the end of beginRender the pack prepares the frame, and just before renderFinal it
 * renders its own frame. In useProgram two hooks share the setDrawBuffers call: the inject runs
 * first and sets up draw buffers, uniforms, textures and depth, alpha and blend state for a
 * matching legacy pass. The redirect then drops OptiFine's own setDrawBuffers call, so that setup
 * is not overwritten. All hooks read shared state from the FocalEngineCore singleton.
 */
package graphics.continuum.forge120.mixin.render;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.BlendState;
import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.forge120.mixin.access.GlStateManagerInvoker;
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

@Mixin(Shaders.class)
public class FocalEngineRender {
    /**
     * Shadow of OptiFine's flag. It limits the legacy-pass setup to programs used while the world
     * is being drawn.
     */
    @Shadow(remap = false)
    public static boolean isRenderingWorld;

    /**
     * Runs at the end of Optifine's beginRender, before the world is rendered,
     * and lets the loaded shaderpack prepare the frame.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;beginRender(Lnet/minecraft/client/Minecraft;Lnet/minecraft/client/Camera;FJ)V",
            at = @At("TAIL"),
            remap = false
    )
    @Dynamic("Optifine")
    private static void focal$injectPreRender(Minecraft minecraft, Camera activeRenderInfo, float partialTicks, long finishTimeNano, CallbackInfo ci){
        FocalEngineCore optiForge = FocalEngineCore.getInstance();

        // Each missing dependency is reported and the hook returns, leaving OptiFine's beginRender
        // result unchanged.
        if(optiForge == null)
        {
            System.err.println("FocalEngineForge is null");
            return;
        }

        Logger log = optiForge.getLogger();

        ShaderpackManager shaderpackManager = optiForge.getShaderpackManager();
        if(shaderpackManager == null)
        {
            log.error("ShaderpackManager is null");
            return;
        }


        if(FocalEngineCore.getInstance().getShaderpackManager().isAnyShaderpackLoaded())
        {

            FocalEngineCore modInstance = FocalEngineCore.getInstance();

            FrameBufferManager frameBufferManager = modInstance.getFrameBufferManager();
            if(frameBufferManager == null)
            {
                log.error("FrameBufferManager is null");
                return;
            }
            if(frameBufferManager.getDefaultFrameBuffer() == null)
            {
                log.error("DefaultFrameBuffer is null!");
                return;
            }

            // preRender runs only after the default framebuffer is confirmed to exist.
            modInstance.getShaderpackManager().preRender();

            if(modInstance.getTextureManager() == null)
            {
                log.error("TextureManager is null");
                return;
            }

        }
    }

    /**
     * Renders the shaderpack frame before Optifine's final pass, saving the bound
     * vertex array object beforehand and restoring it afterwards.
     *
     * This ensures that OpenGL state is preserved and any Vertex Array Objects are not swapped out.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;renderComposites(Lnet/optifine/shaders/ShadersFramebuffer;[Lnet/optifine/shaders/Program;Z[Lnet/optifine/shaders/ICustomTexture;)V",
            at = @At(
                    value = "INVOKE", remap = false,
                    target = "Lnet/optifine/shaders/Shaders;renderFinal()V", shift = At.Shift.BEFORE
            ),
            remap = false
    )
    @Dynamic("Optifine")
    private static void focal$injectShaderpackRender(ShadersFramebuffer framebuffer, Program[] programs, boolean renderFinal, ICustomTexture[] customTextures, CallbackInfo ci)
    {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        if(shaderpackManager != null)
        {
            if(shaderpackManager.isAnyShaderpackLoaded())
            {
                // renderFrame may bind its own vertex array, so the current binding is saved here
                // and restored afterwards. This lets OptiFine's renderFinal run with the binding
                // it expects.
                int boundVao = GL30C.glGetInteger(GL30C.GL_VERTEX_ARRAY_BINDING);
                shaderpackManager.renderFrame();
                GL30C.glBindVertexArray(boundVao);
            }
        }
        else throw new NullPointerException("shaderpackManager");
    }

    /**
     * While any Focal pack is loaded, OptiFine's draw-buffer change is skipped. Draw buffers set
     * by injectJsonDrawBuffers just before this call stay in effect. With no pack loaded the
     * original call goes through.
     */
    @Redirect(method = "Lnet/optifine/shaders/Shaders;useProgram(Lnet/optifine/shaders/Program;)V", remap = false, at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/GlState;setDrawBuffers(Lnet/optifine/shaders/DrawBuffers;)V"))
    @Dynamic("Optifine")
    private static void setDrawBuffers(DrawBuffers drawBuffers)
    {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if(!modInstance.getShaderpackManager().isAnyShaderpackLoaded())
            GlState.setDrawBuffers(drawBuffers);
    }

    /**
     * CAPTURE_FAILHARD requires OptiFine's locals at this call to be an int followed by the
     * DrawBuffers. Otherwise the mixin fails to apply.
     */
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
    @Dynamic("Optifine")
    private static void injectJsonDrawBuffers(Program program, CallbackInfo ci, int index, DrawBuffers drawBuffers)
    {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if(modInstance.getShaderpackManager().isAnyShaderpackLoaded() && isRenderingWorld)
        {
            // Programs are matched to legacy passes by name; with no match, nothing is changed for
            // this program.
            LegacyRenderPass legacyRenderPass = modInstance.getRenderPassManager().getLegacyRenderPass(program.getName());

            if(legacyRenderPass != null)
            {
                LegacyRenderPassInfo legacyInfo = legacyRenderPass.getLegacyRenderPassInfo();
                TextureManager textureManager = modInstance.getTextureManager();

                // If the program has no taaJitter uniform the location is -1, and OpenGL ignores
                // uniform updates at location -1.
                int taaJitterUniformIdx = GL20C.glGetUniformLocation(program.getId(), "taaJitter");
                // The tracked value is cast directly, so the taaJitter resource must hold a
                // Vector2f.
                Vector2f taaJitter = (Vector2f) modInstance.getTrackedResources().getTrackedUniform("taaJitter").getValue();
                GL41C.glProgramUniform2f(program.getId(), taaJitterUniformIdx, taaJitter.x, taaJitter.y);

                //noiseTex is the name of the texture uniform within the shaders; the sampler takes the
                //unit the texture is bound to, 15, OptiFine's noise texture unit
                int noiseTexID = textureManager.getTexture("noiseTex").getTextureID(null, false);
                // The direct-state-access bind leaves the active texture unit alone.
                // FocalGlStateManager is told about the bind so its cached state matches.
                GL45C.glBindTextureUnit(15, noiseTexID);
                FocalGlStateManager.updateTextureUnit(15, noiseTexID);
                int noiseTexUniformIdx = GL20C.glGetUniformLocation(program.getId(), "noiseTex");
                GL41C.glProgramUniform1i(program.getId(), noiseTexUniformIdx, 15);

                FrameBuffer frameBuffer = modInstance.getFrameBufferManager().getDefaultFrameBuffer();
                // The framebuffer is bound first so the draw-buffer update below applies to it.
                frameBuffer.bindAndUpdateViewport();
                //assign draw buffers
                frameBuffer.updateDrawBuffers(legacyRenderPass.getActiveDrawBuffers(), legacyRenderPass.getColorAttachmentBuffer());

                // A null depth setting leaves depth state as OptiFine set it. Otherwise the same
                // flag controls both depth writes and the depth test.
                if(legacyInfo.isDepthTest() != null){
                    GL30C.glDepthMask(legacyInfo.isDepthTest());
                    // Through RenderSystem, so the game's cached depth state follows.
                    if(legacyInfo.isDepthTest()) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
                }

                if(legacyInfo.isAlphaTest() != null){
                    // The alpha lock is released and then re-taken with the pass's alpha test
                    // setting, so that setting becomes the locked state.
                    GlAlphaState alphaState = new GlAlphaState(legacyInfo.isAlphaTest());

                    GlStateManagerInvoker.focal$unlockAlpha();
                    GlStateManagerInvoker.focal$lockAlpha(alphaState);
                }

                // Blending is enabled once, and each buffer then gets its own blend state. The
                // index is the attachment enum minus GL_COLOR_ATTACHMENT0, so a texture drawn to
                // GL_COLOR_ATTACHMENT2 sets blend state for draw buffer 2.
                if(!legacyInfo.getBufferBlendStates().isEmpty()){
                    GL30C.glEnable(GL30C.GL_BLEND);

                    for(BlendState blendState : legacyInfo.getBufferBlendStates()){
                        blendState.updateBlendState(legacyRenderPass.getActiveDrawBuffers().get(blendState.textureName) - GL30C.GL_COLOR_ATTACHMENT0);
                    }
                }
            }
        }
    }
}
