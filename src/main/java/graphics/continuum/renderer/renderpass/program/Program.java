/*
 * Wraps one linked OpenGL shader program for a render pass and owns its built-in per-pass
 * uniforms. The constructor does the work in a fixed order: it creates the program object, hands
 * it to the shader loader to compile and attach stages, links, and checks the link status. Only a
 * linked program gets a debug label and has its active resources introspected by
 * ProgramResourceInterface. The iteration, group-iteration, sync-execution and dispatch-size
 * values are tracked resources, which the resource interface uploads when they report that they
 * need an update.
 */
package graphics.continuum.renderer.renderpass.program;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.ComputeRenderPassInfo;
import graphics.continuum.data.renderpass.RasterRenderPassInfo;
import graphics.continuum.data.renderpass.RenderPassInfo;
import graphics.continuum.data.renderpass.ShaderType;
import graphics.continuum.renderer.renderpass.ShaderLoader;
import graphics.continuum.renderer.uniform.UniformType;
import graphics.continuum.tracking.TrackedResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joml.Vector3i;
import org.joml.Vector3ic;
import org.lwjgl.opengl.GL20C;

import static org.lwjgl.opengl.GL46C.*;

public class Program {
    private final int PROGRAM_ID;
    private final Map<ShaderType, String> shaders;

    /**
     * Filled through the loader's callback with each compiled shader object, so that all of them
     * can be released right after linking.
     */
    private final List<Integer> shaderIDs = new ArrayList<>();

    private final ProgramResourceInterface programResourceInterface;
    private final RenderPassInfo renderPassInfo;

    /**
     * Built-in uniforms are held per program, so each pass keeps its own counters;
     * getProgramUniform resolves these names before any global tracked uniform.
     */
    private final TrackedResource<Integer> iteration = new TrackedResource<>(UniformType.INTEGER);
    private final TrackedResource<Integer> groupIteration = new TrackedResource<>(UniformType.INTEGER);
    private final TrackedResource<Integer> syncExecution = new TrackedResource<>(UniformType.INTEGER);
    private final TrackedResource<Vector3ic> dispatchSize = new TrackedResource<>(UniformType.IVEC3);

    public Program(RenderPassInfo renderPassInfo, Map<ShaderType, String> shaders) {
        this.renderPassInfo = renderPassInfo;
        PROGRAM_ID = glCreateProgram();
        this.shaders = shaders;

        ShaderLoader.compileShaders(this, shaderIDs::add);

        glLinkProgram(PROGRAM_ID);
        // Deleting attached shaders only marks them for deletion in GL; they are freed once the
        // program itself is deleted, so linking has already consumed them and they need no further
        // tracking.
        shaderIDs.forEach(GL20C::glDeleteShader);

        if (glGetProgrami(PROGRAM_ID, GL_LINK_STATUS) == GL_FALSE) {
            String log = glGetProgramInfoLog(PROGRAM_ID);
            FocalEngineCore.getInstance().getLogger().error("Shaders program {} failed to link: {}", renderPassInfo.getName(), log);
            // The program object is deleted before throwing, so a failed link leaves no GL program
            // behind and no half-built instance is returned.
            glDeleteProgram(PROGRAM_ID);
            throw new IllegalStateException("Shaders program " + renderPassInfo.getName() + " failed to link:\n" + log);
        }

        setLabel(renderPassInfo);

        // Introspection needs the linked program. It is created after the built-in tracked fields
        // are initialised, because active uniforms resolve their tracked value through
        // getProgramUniform.
        programResourceInterface = new ProgramResourceInterface(this);

        // Gives each built-in uniform a starting value, so the first upload has data to send.
        updateCurrentIteration(0);
        updateCurrentGroupIteration(0);
        updateCurrentSyncExecution(0);
        updateCurrentDispatchSize();
    }

    private void setLabel(RenderPassInfo renderPassInfo) {
        switch (renderPassInfo.getProgramType()) {
            case RASTER -> {
                String frameBufferName = ((RasterRenderPassInfo) renderPassInfo).getFrameBufferName();
                glObjectLabel(GL_PROGRAM, PROGRAM_ID, renderPassInfo.getName() + " Raster Program for Frame Buffer " + frameBufferName);
            }
            case COMPUTE -> glObjectLabel(GL_PROGRAM, PROGRAM_ID, renderPassInfo.getName() + " Compute Program");
            default -> glObjectLabel(GL_PROGRAM, PROGRAM_ID, renderPassInfo.getName());
        }
    }

    /**
     * Checks the four built-in names first and passes any other name on to the engine-wide tracked
     * uniforms, so a built-in name shadows a global uniform of the same name.
     */
    public TrackedResource<?> getProgramUniform(String uniformName) {
        return switch (uniformName) {
            case "dispatchSize" -> dispatchSize;
            case "iteration" -> iteration;
            case "syncExecution" -> syncExecution;
            case "groupIteration" -> groupIteration;
            default -> FocalEngineCore.getInstance().getTrackedResources().getTrackedUniform(uniformName);
        };
    }

    public void updateCurrentIteration(Integer iteration) {
        this.iteration.update(iteration);
    }

    public void updateCurrentGroupIteration(Integer iteration) {
        groupIteration.update(iteration);
    }

    public void updateCurrentSyncExecution(Integer execution) {
        syncExecution.update(execution);
    }

    /**
     * Only compute passes have a dispatch resolution; for any other pass type, dispatchSize keeps
     * its initial tracked state and is never updated here.
     */
    public void updateCurrentDispatchSize() {
        if (renderPassInfo instanceof ComputeRenderPassInfo) {
            ComputeRenderPassInfo computeInfo = (ComputeRenderPassInfo) renderPassInfo;
            dispatchSize.update(new Vector3i(computeInfo.getDispatchResolutionX(), computeInfo.getDispatchResolutionY(), computeInfo.getDispatchResolutionZ()));
        }
    }

    public Map<ShaderType, String> getShaders() {
        return shaders;
    }

    public int getProgramID() {
        return PROGRAM_ID;
    }

    public void use() {
        glUseProgram(PROGRAM_ID);
    }

    public void release() {
        glUseProgram(0);
    }

    public RenderPassInfo getRenderPassInfo() {
        return renderPassInfo;
    }

    public ProgramResourceInterface getProgramResourceInterface() {
        return programResourceInterface;
    }
}
