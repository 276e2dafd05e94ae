/*
 * Describes a legacy render pass read from JSON: the render pass it names, its draw buffers,
 * per-buffer blend states, buffers to clear first, and alpha and depth test switches. All values
 * are fixed at construction and only read back through getters.
 */
package graphics.continuum.data.renderpass;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class LegacyRenderPassInfo extends RenderPassInfo {

    private final String renderPass;
    private final List<String> drawBuffers;
    private final List<String> disabledFlips;
    private final List<String> forcedClearsBefore;
    private final List<BlendState> bufferBlendStates;
    private final Boolean depthTest;
    private final Boolean alphaTest;

    @Override
    public Type getProgramType() {
        return Type.LEGACY;
    }

    @JsonCreator
    public LegacyRenderPassInfo(
            @JsonProperty("legacyName") String name,
            @JsonProperty(value = "renderPass") String renderPass,
            @JsonProperty(value = "drawBuffers") List<String> drawBuffers,
            @JsonProperty(value = "disabledFlips") List<String> disabledFlips,
            @JsonProperty("forceClearBefore") List<String> forcedClearsBefore,
            @JsonProperty("bufferBlendStates") List<BlendState> bufferBlendStates,
            @JsonProperty("alphaTest") Boolean alphaTest,
            @JsonProperty("depthTest") Boolean depthTest
    ) {
        super(name);
        this.renderPass = renderPass;
        // drawBuffers and disabledFlips stay null when omitted, unlike forcedClearsBefore and
        // bufferBlendStates, which fall back to empty lists.
        this.drawBuffers = drawBuffers;
        this.disabledFlips = disabledFlips;
        this.forcedClearsBefore = forcedClearsBefore == null ? Collections.emptyList() : forcedClearsBefore;
        this.bufferBlendStates = bufferBlendStates == null ? Collections.emptyList() : bufferBlendStates;
        // Both tests are boxed and may be null. isAlphaTest and isDepthTest return them unchanged,
        // so unboxing at a call site needs a null check.
        this.alphaTest = alphaTest;
        this.depthTest = depthTest;
    }

    public String getRenderPassName() {
        return this.renderPass;
    }

    public List<String> getDrawBuffers() {
        return drawBuffers;
    }

    public List<String> getDisabledFlips() {
        return disabledFlips;
    }

    public List<BlendState> getBufferBlendStates() {
        return this.bufferBlendStates;
    }

    public Boolean isAlphaTest() {
        return this.alphaTest;
    }

    public Boolean isDepthTest() {
        return this.depthTest;
    }

    public List<String> getForcedClearsBefore() {
        return forcedClearsBefore;
    }
}
