/*
 * Reads the required "internalConfigFolder" key from an older shaderpack description format and
 * stores it unchanged.
 */
package graphics.continuum.data.shaderpack.old;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShaderpackInfoB13 {
    private final String defaultInternalConfigFolder;

    @JsonCreator
    public ShaderpackInfoB13(@JsonProperty(value = "internalConfigFolder", required = true) String defaultInternalConfigFolder) {
        // No default is applied here, so an explicit JSON null is kept as null.
        this.defaultInternalConfigFolder = defaultInternalConfigFolder;
    }

    public String getDefaultInternalConfigFolder() {
        return defaultInternalConfigFolder;
    }
}
