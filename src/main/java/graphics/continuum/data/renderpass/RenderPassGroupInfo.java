/*
 * Describes a named group of render passes that run as a unit, read from JSON through its
 * @JsonCreator constructor. Each element of passes goes through RenderPassInfo.Deserializer, so a
 * group can hold raster, compute, legacy or nested group passes. Absent optional settings become
 * an empty mipmap list, one iteration and false flush flags.
 */
package graphics.continuum.data.renderpass;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.List;

/**
 * Class containing information about a group of render passes which should
 * be executed as a group.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class RenderPassGroupInfo extends RenderPassInfo {
    /**
     * Stored exactly as passed in, with no empty default, unlike forcedMipmaps.
     */
    private final List<RenderPassInfo> passes;
    private final List<String> forcedMipmaps;
    /**
     * A primitive after defaulting, so getIterations never returns null.
     */
    private final int iterations;
    private final String runIfTrueValueName;
    private final boolean preFlush;
    private final boolean postFlush;

    /**
     * The boxed Integer and Boolean parameters arrive as null when absent, which the constructor
     * turns into 1 or false.
     */
    @JsonCreator
    public RenderPassGroupInfo(@JsonProperty(value = "groupName", required = true) String name,
                               @JsonProperty(value = "passes", required = true) List<RenderPassInfo> passes,
                               @JsonProperty("forceMipmaps") List<String> forcedMipmaps,
                               @JsonProperty("iterations") Integer iterations,
                               @JsonProperty("runIfTrue") String runIfTrueValueName,
                               @JsonProperty("preFlush") Boolean preFlush,
                               @JsonProperty("postFlush") Boolean postFlush) {
        super(name);

        this.passes = passes;
        this.forcedMipmaps = (forcedMipmaps == null) ? Collections.emptyList() : forcedMipmaps;
        this.iterations = (iterations != null) ? iterations : 1;
        this.runIfTrueValueName = runIfTrueValueName;
        // Example: JSON with only "postFlush": true gives preFlush false and postFlush true.
        this.preFlush = (preFlush != null) ? preFlush : false;
        this.postFlush = (postFlush != null) ? postFlush : false;
    }

    @Override
    public Type getProgramType() {
        return Type.GROUP;
    }

    public List<RenderPassInfo> getPasses() {
        return passes;
    }

    public int getIterations() {
        return iterations;
    }

    public String getRunIfTrueValueName() {
        return runIfTrueValueName;
    }

    public boolean shouldPreFlush() {
        return preFlush;
    }

    public boolean shouldPostFlush() {
        return postFlush;
    }

    public List<String> getForcedMipmaps() {
        return forcedMipmaps;
    }
}
