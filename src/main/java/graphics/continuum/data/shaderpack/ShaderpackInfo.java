/*
 * Holds the top-level description of a shaderpack as Jackson builds it from JSON: the "info"
 * block, a required "config" block, five half-life values and a clear-flushing flag. The
 * constructor fills in defaults, so after construction none of the half-lives or the flag is null.
 * The user-config getters reach through config into its UserConfigInfo, which ShaderpackConfigInfo
 * itself never leaves null.
 */
package graphics.continuum.data.shaderpack;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import graphics.continuum.data.shaderpack.config.ShaderpackConfigInfo;

import java.util.Map;

public class ShaderpackInfo {
    private final ShaderpackMetadataInfo metadata;
    private final ShaderpackConfigInfo config;
    /**
     * The two "2" half-lives fall back to the first wetness and dryness values, not to a fixed
     * constant.
     */
    private final Float eyeBrightnessHalfLife, wetnessHalfLife, drynessHalfLife, wetness2HalfLife, dryness2HalfLife;
    private final Boolean flushClears;

    @JsonCreator
    public ShaderpackInfo(@JsonProperty("info") ShaderpackMetadataInfo metadata,
                          @JsonProperty(value = "config", required = true) ShaderpackConfigInfo config,
                          @JsonProperty("eyeBrightnessHalfLife") Float eyeBrightnessHalfLife,
                          @JsonProperty("wetnessHalfLife") Float wetnessHalfLife,
                          @JsonProperty("drynessHalfLife") Float drynessHalfLife,
                          @JsonProperty("wetness2HalfLife") Float wetness2HalfLife,
                          @JsonProperty("dryness2HalfLife") Float dryness2HalfLife,
                          @JsonProperty("flushClears") Boolean flushClears) {
        this.metadata = metadata;
        this.config = config;
        // An absent or null half-life becomes 1.0f.
        this.eyeBrightnessHalfLife = eyeBrightnessHalfLife == null ? 1.0f : eyeBrightnessHalfLife;
        this.wetnessHalfLife = wetnessHalfLife == null ? 1.0f : wetnessHalfLife;
        this.drynessHalfLife = drynessHalfLife == null ? 1.0f : drynessHalfLife;
        // This reads the field, which was already defaulted above, so the steps must stay in this
        // order: with wetnessHalfLife 2.5 and no wetness2HalfLife both become 2.5, and with
        // neither given both become 1.0.
        this.wetness2HalfLife = wetness2HalfLife == null ? this.wetnessHalfLife : wetness2HalfLife;
        this.dryness2HalfLife = dryness2HalfLife == null ? this.drynessHalfLife : dryness2HalfLife;
        // Absent or null gives true; only an explicit false turns it off.
        this.flushClears = flushClears == null || flushClears;
    }

    public ShaderpackConfigInfo getConfig() {
        return config;
    }

    /**
     * This delegates to config, so it depends on config not being null; the property is marked
     * required but an explicit JSON null would still reach here.
     */
    public Map<String, String> getRedirects() {
        return config.getRedirects();
    }

    /**
     * This gives "/" when the pack names no user-config path.
     */
    public String getUserConfigsPath() {
        return config.getUserConfig().getConfigsPath();
    }

    /**
     * This gives "userconfig" when the pack names no default.
     */
    public String getDefaultUserConfigName() {
        return config.getUserConfig().getDefaultConfigName();
    }

    public ShaderpackMetadataInfo getMetadata() {
        return metadata;
    }

    public Float getEyeBrightnessHalfLife() {
        return eyeBrightnessHalfLife;
    }

    public Float getWetnessHalfLife() {
        return wetnessHalfLife;
    }

    public Float getDrynessHalfLife() {
        return drynessHalfLife;
    }

    public Boolean shouldFlushClears() {
        return flushClears;
    }

    public Float getWetness2HalfLife() {
        return wetness2HalfLife;
    }

    public Float getDryness2HalfLife() {
        return dryness2HalfLife;
    }
}
