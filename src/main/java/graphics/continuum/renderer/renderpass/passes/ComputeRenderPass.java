/*
 * Runs a compute shader program as one render pass. The constructor checks that every named output
 * image, swapped texture and blit source is present, compiles the program, and works out how many
 * work groups to dispatch. render then binds storage buffers and textures, dispatches once per
 * sync execution inside each iteration, generates mipmaps and swaps textures after each iteration,
 * and finally performs framebuffer blits. The dispatch group counts are the only state kept
 * between frames, and updateDispatchGroups recomputes them when the pass info asks for it.
 */
package graphics.continuum.renderer.renderpass.passes;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.ComputeRenderPassInfo;
import graphics.continuum.data.renderpass.FramebufferBlit;
import graphics.continuum.data.texture.TextureInfo;
import graphics.continuum.renderer.framebuffer.FrameBufferManager;
import graphics.continuum.renderer.renderpass.RenderPass;
import graphics.continuum.renderer.renderpass.program.Program;
import graphics.continuum.renderer.shaderstorage.ShaderStorageManager;
import graphics.continuum.renderer.shaderstorage.ShaderStorageObject;
import graphics.continuum.renderer.texture.TextureBase;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.uniform.UniformManager;
import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResources;

import org.lwjgl.opengl.GL43C;

public class ComputeRenderPass extends RenderPass {
    private final Program computeProgram;
    private final ComputeRenderPassInfo computeInfo;
    /**
     * Work group counts for glDispatchCompute, either taken directly from the pass info or derived
     * from the dispatch resolution divided by the local group size.
     */
    private int dispatchGroupsX;
    private int dispatchGroupsY;
    private int dispatchGroupsZ;

    public ComputeRenderPass(ComputeRenderPassInfo renderPassInfo) throws IllegalStateException {
        super(renderPassInfo);

        computeInfo = renderPassInfo;
        final FocalEngineCore modInstance = FocalEngineCore.getInstance();

        // These checks fail fast at construction, so a shaderpack that names an unknown texture is
        // reported once instead of failing during rendering.
        renderPassInfo
                .getOutputImages()
                .forEach(imageName -> {
                    if (!modInstance.getTextureManager().hasTexture(imageName)) {
                        throw new IllegalStateException("Texture '" + imageName + "' used as compute render pass output image, texture does not exist.");
                    }
                });

        renderPassInfo
                .getInternalTextureSwaps()
                .forEach(textureName -> {
                    if (!modInstance.getTextureManager().hasTexture(textureName)) {
                        throw new IllegalStateException("Internal textures for texture '" + textureName + "' swapped after compute render pass, texture does not exist.");
                    }
                });

        // Compute passes have no framebuffer of their own, so each blit must name both its source
        // framebuffer and its source texture.
        renderPassInfo
                .getFramebufferBlits()
                .forEach(blit -> {
                    if (blit.getSourceFrameBuffer() == null) {
                        throw new IllegalStateException("Framebuffer blit on compute pass " + renderPassInfo.getName() + " targeting framebuffer " + blit.getTargetFrameBuffer() + " is missing source framebuffer, compute passes need source framebuffers for framebuffer blits!");
                    }

                    if (blit.getSourceTexture() == null) {
                        throw new IllegalStateException("Framebuffer blit on compute pass " + renderPassInfo.getName() + " targeting framebuffer " + blit.getTargetFrameBuffer() + " is missing source texture, compute passes need source textures for framebuffer blits!");
                    }
                });

        // Compile compute program
        computeProgram = new Program(computeInfo, renderPassInfo.getShaders());
        // The program stays bound until the release call below, which covers the work group size
        // query and the uniform setup.
        computeProgram.use();

        // Explicit group counts are used whenever X is given, and Y and Z are then read from the
        // info as well.
        if (renderPassInfo.getDispatchGroupsX() != null) {
            // Use provided dispatch groups
            dispatchGroupsX = computeInfo.getDispatchGroupsX();
            dispatchGroupsY = computeInfo.getDispatchGroupsY();
            dispatchGroupsZ = computeInfo.getDispatchGroupsZ();
        } else {
            // Get values for program
            final int[] localGroupSize = new int[3];

            if (computeInfo.getLocalGroupX() != null && computeInfo.getLocalGroupY() != null && computeInfo.getLocalGroupZ() != null) {
                localGroupSize[0] = computeInfo.getLocalGroupX();
                localGroupSize[1] = computeInfo.getLocalGroupY();
                localGroupSize[2] = computeInfo.getLocalGroupZ();
            } else {
                // Queries the local size declared in the compiled shader when the pass info does
                // not give all three sizes.
                GL43C.glGetProgramiv(computeProgram.getProgramID(), GL43C.GL_COMPUTE_WORK_GROUP_SIZE, localGroupSize);
            }

            // Rounded up so the groups cover the whole resolution: 1920x1080 with a local size of
            // 16x16 gives 120 and 68 groups, since 1080/16 = 67.5.
            dispatchGroupsX = (int) Math.ceil((float) renderPassInfo.getDispatchResolutionX() / localGroupSize[0]);
            dispatchGroupsY = (int) Math.ceil((float) renderPassInfo.getDispatchResolutionY() / localGroupSize[1]);
            dispatchGroupsZ = (int) Math.ceil((float) renderPassInfo.getDispatchResolutionZ() / localGroupSize[2]);
        }

        // Setup uniforms
        modInstance.getUniformManager().setupProgramUniforms(computeProgram);

        computeProgram.release();
    }

    @Override
    public void render() {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        TrackedResources trackedResources = engineInstance.getTrackedResources();

        // Check if compute pass should be run
        String runConditionValueName = computeInfo.getRunIfTrueValueName();

        // A null or empty condition name means the pass always runs. The early return comes before
        // the debug group is pushed, so no group is left open.
        if (runConditionValueName != null && !runConditionValueName.isEmpty()) {
            // Get condition value if there is one
            TrackedResource<?> runConditionValue = trackedResources.getTrackedUniform(runConditionValueName);

            // Only a Boolean false skips the pass; a missing condition value or any non-Boolean
            // value lets the pass run.
            if (runConditionValue != null && runConditionValue.getValue() instanceof Boolean && !((Boolean) runConditionValue.getValue())) {
                return;
            }
        }

        GL43C.glPushDebugGroup(GL43C.GL_DEBUG_SOURCE_APPLICATION, 0, getRenderPassInfo().getName());

        // Get iterations for this compute pass
        final int iterations = computeInfo.getIterations();

        final TextureManager textureManager = engineInstance.getTextureManager();
        final FrameBufferManager frameBufferManager = engineInstance.getFrameBufferManager();
        final ShaderStorageManager shaderStorageManager = engineInstance.getShaderStorageManager();
        final UniformManager uniformManager = engineInstance.getUniformManager();

        // The program is made current before the setup below and stays current through every
        // dispatch until release.
        computeProgram.use();

        // Update the program's work group sizes if needed
        updateDispatchGroups();

        // Bind shader storage objects
        shaderStorageManager.bindShaderStorageObjects(computeProgram);

        // Bind existing textures to the compute pass
        textureManager.bindProgramTextureUnits(computeProgram);

        // Update dispatch size
        computeProgram.updateCurrentDispatchSize();

        // Each iteration runs getSyncExecutions dispatches, then mipmap generation and texture
        // swaps. Debug subgroups are pushed only when there is more than one iteration.
        for (int i = 0; i < iterations; i++) {
            if (iterations > 1) {
                GL43C.glPushDebugGroup(GL43C.GL_DEBUG_SOURCE_APPLICATION, 0, "Iteration " + i);
            }

            // Update current iteration
            computeProgram.updateCurrentIteration(i);

            for (int eidx = 0; eidx < computeInfo.getSyncExecutions(); eidx++) {
                computeProgram.updateCurrentSyncExecution(eidx);

                // Update compute uniforms
                uniformManager.updateProgramUniforms(computeProgram);

                // Assume texture units are already bound on first run of compute shader, otherwise bind
                if (i != 0 || eidx != 0) {
                    // Texture units are refreshed before every later dispatch, including those
                    // that follow postTextureOperations swapping textures at the end of an earlier
                    // iteration.
                    textureManager.updateProgramTextureUnits(computeProgram);
                }

                // Execute compute shader
                if (computeInfo.getDispatchIndirectBuffer() != null) {
                    ShaderStorageObject ssbo = shaderStorageManager.getStorageObject(computeInfo.getDispatchIndirectBuffer());

                    // GL reads the three group counts from the start of the named storage buffer,
                    // at offset 0, instead of using the dispatchGroups fields.
                    GL43C.glBindBuffer(GL43C.GL_DISPATCH_INDIRECT_BUFFER, ssbo.getID());
                    GL43C.glDispatchComputeIndirect(0);
                } else {
                    // todo: maybe not use ceil, but round up or ceil in shader
                    if (computeInfo.shouldExecuteMipchain()) {
                        // Each iteration halves the X and Y group counts for the next mip level
                        // and rounds up: with 120x68 groups, iteration 3 gives 15 and ceil(8.5) =
                        // 9. Z is not scaled.
                        int newDispatchX = (int) Math.ceil(dispatchGroupsX / (Math.pow(2, i)));
                        int newDispatchY = (int) Math.ceil(dispatchGroupsY / (Math.pow(2, i)));

                        GL43C.glDispatchCompute(newDispatchX, newDispatchY, dispatchGroupsZ);
                    } else {
                        GL43C.glDispatchCompute(dispatchGroupsX, dispatchGroupsY, dispatchGroupsZ);
                    }
                }

                // Handle memory barriers
                if (!computeInfo.getMemoryBarriers().isEmpty()) {
                    // All listed barrier bits are combined into a single call after every
                    // dispatch.
                    GL43C.glMemoryBarrier(getActiveMemoryBarriers());
                }
            }

            for (String textureName : computeInfo.getOutputImages()) {
                TextureBase texture = textureManager.getTexture(textureName);

                TextureInfo textureInfo = texture.getInfo();

                // The forced list overrides both the texture's own setting and the skipped list.
                boolean shouldGenerateMipmaps = (
                        (textureInfo.shouldAutoGenerateMipmaps() && !computeInfo.getSkippedMipmaps().contains(textureInfo.getName())) ||
                                computeInfo.getForcedMipmaps().contains(textureInfo.getName())
                );

                if (!shouldGenerateMipmaps) continue;

                // Output images whose name ends in "_w" are passed to mipmap generation as write
                // textures.
                boolean isWriteTexture = textureName.endsWith("_w");

                texture.generateTextureMipmaps(textureName, isWriteTexture);
            }

            // Handle texture swaps and optional mipmap generation
            textureManager.postTextureOperations(computeProgram);

            if (iterations > 1) {
                GL43C.glPopDebugGroup();
            }
        }
       
        // Blits run once per frame, after all iterations, reading from each blit's source
        // framebuffer.
        for (FramebufferBlit blit : computeInfo.getFramebufferBlits()) {
            frameBufferManager.getFrameBuffer(blit.getSourceFrameBuffer()).blitToFrameBuffer(blit);
        }

        if (computeInfo.getFlush()) {
            GL43C.glFlush();
        }

        computeProgram.release();

        // Closes the group that was pushed with the pass name before the iterations.
        GL43C.glPopDebugGroup();
    }

    private void updateDispatchGroups() {
        // Only derived counts are recomputed; counts given explicitly in the pass info never
        // change. The calculation matches the one in the constructor.
        if (computeInfo.getDispatchGroupsX() == null && computeInfo.requiresUpdate()) {
            // Get values for program
            final int[] localGroupSize = new int[3];

            if (computeInfo.getLocalGroupX() != null && computeInfo.getLocalGroupY() != null && computeInfo.getLocalGroupZ() != null) {
                localGroupSize[0] = computeInfo.getLocalGroupX();
                localGroupSize[1] = computeInfo.getLocalGroupY();
                localGroupSize[2] = computeInfo.getLocalGroupZ();
            } else {
                GL43C.glGetProgramiv(computeProgram.getProgramID(), GL43C.GL_COMPUTE_WORK_GROUP_SIZE, localGroupSize);
            }

            dispatchGroupsX = (int) Math.ceil((float) computeInfo.getDispatchResolutionX() / localGroupSize[0]);
            dispatchGroupsY = (int) Math.ceil((float) computeInfo.getDispatchResolutionY() / localGroupSize[1]);
            dispatchGroupsZ = (int) Math.ceil((float) computeInfo.getDispatchResolutionZ() / localGroupSize[2]);
        }
    }

    public Program getComputeProgram() {
        return computeProgram;
    }

    @Override
    public void destroy() {
        // Only the GL program is deleted here; the textures, framebuffers and storage buffers the
        // pass uses are not touched.
        GL43C.glDeleteProgram(computeProgram.getProgramID());
    }

    private int getActiveMemoryBarriers() {
        int memoryBarriers = 0;

        for (Integer memoryBarrier : computeInfo.getMemoryBarriers()) {
            // Example: a list holding GL_SHADER_IMAGE_ACCESS_BARRIER_BIT and
            // GL_TEXTURE_FETCH_BARRIER_BIT yields a mask with both bits set, and an empty list
            // yields 0.
            memoryBarriers |= memoryBarrier;
        }
        return memoryBarriers;
    }
}
