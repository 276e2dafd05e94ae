/*
 * Holds a uniform block's name and the names of its active uniforms, read by Jackson from JSON in
 * which both the "name" and "uniforms" keys must be present.
 */
package graphics.continuum.data.uniform;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UniformBlockInfo {
    private final String name;
    private final List<String> activeUniforms;

    /**
     * Jackson fills activeUniforms from the "uniforms" key, and the list is stored as given.
     */
    @JsonCreator
    UniformBlockInfo(
            @JsonProperty(value = "name", required = true) String name,
            @JsonProperty(value = "uniforms", required = true) List<String> activeUniforms
    ) {
        this.name = name;
        this.activeUniforms = activeUniforms;
    }

    public String getName() {
        return name;
    }

    public List<String> getActiveUniforms() {
        return activeUniforms;
    }
}
