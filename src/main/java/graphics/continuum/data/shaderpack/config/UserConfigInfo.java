/*
 * Holds where user configs live and which one is the default, read from the JSON keys "path" and
 * "default".
 */
package graphics.continuum.data.shaderpack.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserConfigInfo {
    private final String configsPath, defaultConfigName;

    @JsonCreator
    public UserConfigInfo(@JsonProperty("path") String configsPath,
                          @JsonProperty("default") String defaultConfigName) {
        // Null gives "/" for the path and "userconfig" for the default name, so neither getter
        // returns null.
        this.configsPath = configsPath != null ? configsPath : "/";
        this.defaultConfigName = defaultConfigName != null ? defaultConfigName : "userconfig";
    }

    public String getConfigsPath() {
        return configsPath;
    }

    public String getDefaultConfigName() {
        return defaultConfigName;
    }
}
