/*
 * Holds a shaderpack's "config" block: a string-to-string redirect map and the user-config
 * settings found under the JSON key "userConfigs".
 */
package graphics.continuum.data.shaderpack.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class ShaderpackConfigInfo {
    private final Map<String, String> redirects;
    private final UserConfigInfo userConfig;

    @JsonCreator
    public ShaderpackConfigInfo(@JsonProperty("redirects") Map<String, String> redirects,
                                @JsonProperty("userConfigs") UserConfigInfo userConfig) {
        // A missing map becomes an empty map, so lookups never hit null.
        this.redirects = redirects != null ? redirects : new HashMap<>();
        // A missing block becomes a UserConfigInfo built from nulls, which supplies that class's
        // own defaults.
        this.userConfig = userConfig != null ? userConfig : new UserConfigInfo(null, null);
    }

    public Map<String, String> getRedirects() {
        return redirects;
    }

    public UserConfigInfo getUserConfig() {
        return userConfig;
    }
}
