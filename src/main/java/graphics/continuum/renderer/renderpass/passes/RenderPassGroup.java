package graphics.continuum.renderer.renderpass.passes;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.ComputeRenderPassInfo;
import graphics.continuum.data.renderpass.RasterRenderPassInfo;
import graphics.continuum.data.renderpass.RenderPassGroupInfo;
import graphics.continuum.data.renderpass.RenderPassInfo;
import graphics.continuum.data.texture.TextureInfo;
import graphics.continuum.renderer.renderpass.RenderPass;
import graphics.continuum.renderer.texture.TextureBase;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.uniform.UniformType;
import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResources;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL46C;

/**
 * The set of data and instructions needed in order to render and handle a renderpass group
 * including all sub-passes. This extension of the {@link RenderPass} class handles multiple sub
 * passes and group pre and post flushing.
 *
 */
public class RenderPassGroup extends RenderPass {

  private final RenderPassGroupInfo groupInfo;

  /**
   * Tracked integer updated with the current group iteration on each loop pass.
   */
  TrackedResource<?> groupIteration = new TrackedResource<>(UniformType.INTEGER);

  /**
   * Sub-passes render in the order they were registered, which is the order of the info's pass
   * list.
   */
  private final List<RenderPass> ALL_PASSES = new ArrayList<>();

  /**
   * Creates a new instance of a group render pass class. This sets up the render pass, saves
   * needed data from the given group render pass info object to the instance fields of this class,
   * and creates the sub-renderpasses.
   *
   * @param info The group render pass info used by the group render pass.
   */
  public RenderPassGroup(RenderPassGroupInfo info) {
    super(info);

    this.groupInfo = info;

    info.getPasses().forEach(this::register);
  }

  /**
   * Registers a render pass info object to the list of all existing render passes.
   *
   * @param renderPassInfo The render pass info to create a render pass object for and add to the
   *                       pass list.
   */
  public void register(RenderPassInfo renderPassInfo) {
    Logger logger = FocalEngineCore.getInstance().getLogger();

    // Any program type other than these three matches no case and is silently not registered.
    // Nested groups are built recursively.
    switch (renderPassInfo.getProgramType()) {
      case RASTER:
        logger.info("Registering raster render pass {} to render pass group {}",
            renderPassInfo.getName(), this.groupInfo.getName()
        );
        this.ALL_PASSES.add(new RasterRenderPass((RasterRenderPassInfo) renderPassInfo));
        break;
      case COMPUTE:
        logger.info("Registering compute render pass {} to render pass group {}",
            renderPassInfo.getName(), this.groupInfo.getName()
        );
        this.ALL_PASSES.add(new ComputeRenderPass((ComputeRenderPassInfo) renderPassInfo));
        break;
      case GROUP:
        logger.info("Registering render pass sub-group {} to render pass group {}",
            renderPassInfo.getName(), this.groupInfo.getName()
        );
        this.ALL_PASSES.add(new RenderPassGroup((RenderPassGroupInfo) renderPassInfo));
        break;
    }
  }

  /**
   * Renders a set of group passes by executing group repeats, updating the group iteration of the
   * sub-pass programs, rendering all sub passes, and generating forced mipmaps. Additionally, it
   * handles pre and post program flushing.
   */
  @Override
  public void render() {
    FocalEngineCore engineInstance = FocalEngineCore.getInstance();
    TrackedResources trackedResources = engineInstance.getTrackedResources();
    TextureManager textureManager = engineInstance.getTextureManager();

    String runConditionValueName = this.groupInfo.getRunIfTrueValueName();
    // Same run rule as raster passes: only an explicit Boolean false skips the whole group,
    // including all its sub-passes.
    if (runConditionValueName != null && !runConditionValueName.isEmpty()) {
      TrackedResource<?> runConditionValue = trackedResources.getTrackedUniform(
          runConditionValueName);

      if (runConditionValue != null && runConditionValue.getValue() instanceof Boolean) {
        if (!(Boolean) runConditionValue.getValue()) {
          return;
        }
      }
    }

    // The outer debug group is popped once at the end of the method, after all iterations.
    GL46C.glPushDebugGroup(
        GL46C.GL_DEBUG_SOURCE_APPLICATION, 0,
        getRenderPassInfo().getName() + " Group"
    );

    int iterations = this.groupInfo.getIterations();

    for (int i = 0; i < iterations; i++) {
      if (iterations > 1) {
        GL46C.glPushDebugGroup(GL46C.GL_DEBUG_SOURCE_APPLICATION, 0, "Iteration " + i);
      }

      this.groupIteration.update(i);

      if (this.groupInfo.shouldPreFlush()) {
        GL46C.glFlush();
      }

      final int iterI = i;

      // The group iteration must be pushed to every sub-program before any of them renders. Nested
      // groups are not updated here; they track their own iterations.
      this.ALL_PASSES.forEach((pass) -> {
        if (pass instanceof RasterRenderPass) {
          ((RasterRenderPass) pass).getRasterProgram().updateCurrentGroupIteration(iterI);
        } else if (pass instanceof ComputeRenderPass) {
          ((ComputeRenderPass) pass).getComputeProgram().updateCurrentGroupIteration(iterI);
        }
      });

      this.ALL_PASSES.forEach(RenderPass::render);

      // Mipmaps for these forced textures are generated after every sub-pass has rendered, once
      // per group iteration.
      for (String textureName : this.groupInfo.getForcedMipmaps()) {
        TextureBase texture = textureManager.getTexture(textureName);
        TextureInfo textureInfo = texture.getInfo();

        if (!this.groupInfo.getForcedMipmaps().contains(textureInfo.getName())) {
          continue;
        }

        boolean isWriteTexture = textureName.endsWith("_w");
        texture.generateTextureMipmaps(textureName, isWriteTexture);
      }

      if (this.groupInfo.shouldPostFlush()) {
        GL46C.glFlush();
      }

      if (iterations > 1) {
        GL46C.glPopDebugGroup();
      }
    }

    GL46C.glPopDebugGroup();
  }

  /**
   * Destroys all sub-render passes and local data, primarily the list of sub-passes.
   */
  @Override
  public void destroy() {
    // Destroying sub-passes recursively frees nested groups' programs too; clearing the list makes
    // a repeated destroy a no-op.
    this.ALL_PASSES.forEach(RenderPass::destroy);
    this.ALL_PASSES.clear();
  }

  public RenderPassGroupInfo getInfo() {
    return this.groupInfo;
  }

}
