/*
 * Sets up and runs one raster pass that draws three vertices per iteration, optionally instanced.
 * The constructor checks that every draw buffer and texture swap name is a known texture, builds
 * and activates the program, maps the draw buffers to color attachments and sets up uniforms.
 * render() may skip the pass on a false boolean uniform. Otherwise it binds program, framebuffer,
 * vertex array, storage and textures, sets depth and blend state and draws each iteration with
 * per-iteration mipmaps. It then resets blend and depth state, runs framebuffer blits and may
 * flush.
 */
package graphics.continuum.renderer.renderpass.passes;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.BlendState;
import graphics.continuum.data.renderpass.FramebufferBlit;
import graphics.continuum.data.renderpass.GeometryType;
import graphics.continuum.data.renderpass.RasterRenderPassInfo;
import graphics.continuum.data.texture.TextureInfo;
import graphics.continuum.renderer.framebuffer.FrameBuffer;
import graphics.continuum.renderer.framebuffer.FrameBufferManager;
import graphics.continuum.renderer.renderpass.RenderPass;
import graphics.continuum.renderer.renderpass.program.Program;
import graphics.continuum.renderer.shaderstorage.ShaderStorageManager;
import graphics.continuum.renderer.texture.TextureBase;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.uniform.UniformManager;
import graphics.continuum.renderer.vertex.VertexManager;
import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL46C;

/**
 * The set of data and instructions needed in order to render a raster render pass. This extension
 * of the {@link RenderPass} class handles fullscreen and instanced rendering.
 *
 */
public class RasterRenderPass extends RenderPass {

  /**
   * Built once in the constructor and deleted by destroy(); render() makes it current again on
   * every call.
   */
  private final Program rasterProgram;
  private final RasterRenderPassInfo rasterInfo;

  /**
   * Filled by setColorAttachments from the draw buffer names; render() subtracts
   * GL_COLOR_ATTACHMENT0 from each value, so values are treated as attachment constants.
   */
  protected final Map<String, Integer> activeDrawBuffers = new HashMap<>();
  /**
   * Has one slot per draw buffer, in the order the pass info lists them.
   */
  protected final int[] colorAttachmentBuffer;

  /**
   * Creates a new instance of the raster render pass class. This sets up the render pass and saves
   * needed data from the given raster render pass info object to the instance fields of this class.
   *
   * @param renderPassInfo The render pass info to use for this render pass instance.
   * @throws IllegalStateException If the render pass info is mal-formatted this exception will be
   *                               thrown.
   */
  public RasterRenderPass(RasterRenderPassInfo renderPassInfo) throws IllegalStateException {
    super(renderPassInfo);

    this.rasterInfo = renderPassInfo;

    FocalEngineCore engineInstance = FocalEngineCore.getInstance();
    TextureManager textureManager = engineInstance.getTextureManager();

    // The name checks run before the program is created, so a bad name throws
    // IllegalStateException before any program object exists.
    renderPassInfo.getDrawBuffers()
        .forEach(textureName -> {
          if (!textureManager.hasTexture(textureName)) {
            throw new IllegalStateException(
                "Texture '" + textureName
                    + "' used as raster render pass drawbuffer, texture does not exist."
            );
          }
        });

    renderPassInfo.getInternalTextureSwaps()
        .forEach(textureName -> {
          if (!engineInstance.getTextureManager().hasTexture(textureName)) {
            throw new IllegalStateException(
                "Internal textures for texture '" + textureName
                    + "' swapped after raster render pass, texture does not exist."
            );
          }
        });

    this.rasterProgram = new Program(this.rasterInfo, renderPassInfo.getShaders());
    // The program is made current before the attachment and uniform setup below, which then works
    // against it.
    this.rasterProgram.use();

    List<String> currentDrawBuffer = renderPassInfo.getDrawBuffers();
    this.colorAttachmentBuffer = new int[currentDrawBuffer.size()];

    setColorAttachments(currentDrawBuffer, this.activeDrawBuffers, this.colorAttachmentBuffer);

    engineInstance.getUniformManager().setupProgramUniforms(this.rasterProgram);
  }

  /**
   * Renders this raster pass by setting up and binding program data, generating mipmaps,
   * handling blitting, and updating the texture manager.
   */
  @Override
  public void render() {
    FocalEngineCore engineInstance = FocalEngineCore.getInstance();

    TrackedResources trackedResources = engineInstance.getTrackedResources();

    // The pass is skipped only when the named uniform exists, holds a Boolean and that Boolean is
    // false; a missing or non-Boolean value lets the pass run.
    String runConditionValueName = this.rasterInfo.getRunIfTrueValueName();
    if (runConditionValueName != null && !runConditionValueName.isEmpty()) {
      TrackedResource<?> runConditionValue = trackedResources.getTrackedUniform(
          runConditionValueName);

      if (runConditionValue != null && runConditionValue.getValue() instanceof Boolean) {
        if (!(Boolean) runConditionValue.getValue()) {
          return;
        }
      }
    }

    // Pushed after the run check, so an early return leaves no open debug group; popped at the end
    // of render().
    GL46C.glPushDebugGroup(GL46C.GL_DEBUG_SOURCE_APPLICATION, 0, this.info.getName());

    int iterations = this.rasterInfo.getIterations();

    TextureManager textureManager = engineInstance.getTextureManager();
    FrameBufferManager frameBufferManager = engineInstance.getFrameBufferManager();
    ShaderStorageManager shaderStorageManager = engineInstance.getShaderStorageManager();
    VertexManager vertexManager = engineInstance.getVertexManager();
    UniformManager uniformManager = engineInstance.getUniformManager();

    this.rasterProgram.use();
    frameBufferManager.updateRenderPassFrameBufferBinding(this);
    vertexManager.bindVertexArray(this);
    shaderStorageManager.bindShaderStorageObjects(this.rasterProgram);
    textureManager.bindProgramTextureUnits(this.rasterProgram);

    // Called once per render, before the iteration loop.
    this.rasterProgram.updateCurrentDispatchSize();

    // Depth test due to Geometry Type
    if (this.rasterInfo.getGeometryType() == GeometryType.FULLSCREEN
        && this.rasterInfo.isDepthTest() == null) {
      GL11C.glDepthMask(false);
      GL46C.glDisable(GL46C.GL_DEPTH_TEST);
    } else if (this.rasterInfo.isDepthTest() == null) {
      GL11C.glDepthMask(true);
    }

    // Depth test due to Raster Info
    else if (this.rasterInfo.isDepthTest()) {
      GL11C.glDepthMask(true);
      GL46C.glEnable(GL46C.GL_DEPTH_TEST);
    } else {
      GL11C.glDepthMask(false);
      GL46C.glDisable(GL46C.GL_DEPTH_TEST);
    }

    // Buffer Blend States
    if (!this.rasterInfo.getBufferBlendStates().isEmpty()) {
      GL46C.glEnable(GL46C.GL_BLEND);

      // Each blend state's texture must be a draw buffer; its attachment value minus
      // GL_COLOR_ATTACHMENT0 gives the buffer index, e.g. GL_COLOR_ATTACHMENT2 gives 2.
      this.rasterInfo.getBufferBlendStates().forEach((blendState) -> {
        blendState.updateBlendState(
            this.activeDrawBuffers.get(blendState.textureName) - GL46C.GL_COLOR_ATTACHMENT0
        );
      });
    }

    // With zero iterations nothing is drawn, but the state reset and blits below still run.
    for (int i = 0; i < iterations; i++) {
      if (iterations > 1) {
        GL46C.glPushDebugGroup(GL46C.GL_DEBUG_SOURCE_APPLICATION, 0, "Iteration " + i);
      }

      // The iteration index is passed to the program before uniforms are refreshed, so each draw
      // can see its own index.
      this.rasterProgram.updateCurrentIteration(i);

      frameBufferManager.updateRenderPassRenderTargets(this);
      uniformManager.updateProgramUniforms(this.rasterProgram);
      textureManager.updateProgramTextureUnits(this.rasterProgram);

      // Perform Render
      if (this.rasterInfo.getInstanceCount().intValue() <= 1) {
        GL46C.glDrawArrays(GL46C.GL_TRIANGLES, 0, 3);
      } else {
        GL46C.glDrawArraysInstanced(GL46C.GL_TRIANGLES, 0, 3, this.rasterInfo.getInstanceCount());
      }

      // Per Iteration Output Image Mipmap Generation
      for (String textureName : this.rasterInfo.getOutputImages()) {
        TextureBase texture = textureManager.getTexture(textureName);
        TextureInfo textureInfo = texture.getInfo();

        // A texture listed as forced always gets mipmaps. Otherwise it needs auto-generation on
        // and must not be listed as skipped, so auto on plus skipped gives none.
        boolean shouldGenerateMipmaps =
            (textureInfo.shouldAutoGenerateMipmaps() && !this.rasterInfo.getSkippedMipmaps()
                .contains(textureInfo.getName()))
                || this.rasterInfo.getForcedMipmaps().contains(textureInfo.getName());

        if (!shouldGenerateMipmaps) {
          continue;
        }

        // A name ending in "_w" is passed to mipmap generation as a write texture.
        boolean isWriteTexture = textureName.endsWith("_w");
        texture.generateTextureMipmaps(textureName, isWriteTexture);
      }

      textureManager.postTextureOperations(this.rasterProgram);

      if (iterations > 1) {
        GL46C.glPopDebugGroup();
      }
    }

    // Set Blend State Back to Default After Operation
    if (!this.rasterInfo.getBufferBlendStates().isEmpty()) {
      // Blending is turned off and the function and equation are set to
      // src-alpha/one-minus-src-alpha with add, but only when this pass enabled blending.
      GL46C.glDisable(GL46C.GL_BLEND);
      GL46C.glBlendFunc(GL46C.GL_SRC_ALPHA, GL46C.GL_ONE_MINUS_SRC_ALPHA);
      GL46C.glBlendEquation(GL46C.GL_FUNC_ADD);
    }

    // Depth writes and testing are always turned back on, whatever this pass set, before the next
    // pass runs.
    GL11C.glDepthMask(true);
    GL46C.glEnable(GL46C.GL_DEPTH_TEST);

    // Blit Framebuffers
    for (FramebufferBlit blit : this.rasterInfo.getFramebufferBlits()) {
      String sourceFrameBufferName = blit.getSourceFrameBuffer();
      FrameBuffer sourceFrameBuffer;

      // A null or empty source name blits from whatever framebuffer the manager reports as bound.
      if (sourceFrameBufferName != null && !sourceFrameBufferName.isEmpty()) {
        sourceFrameBuffer = frameBufferManager.getFrameBuffer(sourceFrameBufferName);
      } else {
        sourceFrameBuffer = frameBufferManager.getBoundFrameBuffer();
      }

      sourceFrameBuffer.blitToFrameBuffer(blit);
    }

    // The flush runs after the blits, so the blit commands are included.
    if (this.rasterInfo.getFlush()) {
      GL46C.glFlush();
    }

    GL46C.glPopDebugGroup();
  }

  /**
   * Destroys the raster program by deleting its OpenGL program object.
   *
   */
  @Override
  public void destroy() {
    // Only the program object is deleted here.
    GL46C.glDeleteProgram(this.rasterProgram.getProgramID());
  }

  public Program getRasterProgram() {
    return this.rasterProgram;
  }

  public Map<String, Integer> getActiveDrawBuffers() {
    return this.activeDrawBuffers;
  }

  public int[] getColorAttachmentBuffer() {
    return this.colorAttachmentBuffer;
  }

}
