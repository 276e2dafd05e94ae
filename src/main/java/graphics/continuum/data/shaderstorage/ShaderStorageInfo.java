/*
 * Describes one shader storage buffer taken from JSON: its name, its size in bytes, three tile or
 * ray classification flags and an optional image handle.
 */
package graphics.continuum.data.shaderstorage;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShaderStorageInfo {
    private final String name;
    private final int bytes;
    /**
     * The JSON keys are "classifyTileVariance" and "classifyTileMask", without the s that the
     * field names carry.
     */
    private final boolean classifyTilesVariance, classifyTilesMask, classifyRayList;
    private final String imageHandle;

    /**
     * Jackson can call this protected constructor reflectively even though other code can't
     * construct the class directly.
     */
    @JsonCreator
    protected ShaderStorageInfo(
            @JsonProperty(value = "name", required = true) String name,
            @JsonProperty(value = "bytes", required = true) int bytes,
            @JsonProperty("classifyTileVariance") boolean classifyTilesVariance,
            @JsonProperty("classifyTileMask") boolean classifyTilesMask,
            @JsonProperty("classifyRayList") boolean classifyRayList,
            @JsonProperty("imageHandle") String imageHandle
    ) {
        this.name = name;
        // "name" and "bytes" are marked required, and no range check is made on the byte count.
        this.bytes = bytes;
        // The flags are primitives, so an absent key leaves them false.
        this.classifyTilesVariance = classifyTilesVariance;
        this.classifyTilesMask = classifyTilesMask;
        this.classifyRayList = classifyRayList;
        // The image handle has no default and may be null.
        this.imageHandle = imageHandle;
    }

    public String getName() {
        return name;
    }

    public boolean shouldClassifyTilesVariance() {
        return classifyTilesVariance;
    }

    public boolean shouldClassifyTilesMask() {
        return classifyTilesMask;
    }

    public boolean shouldClassifyRayList() {
        return classifyRayList;
    }

    public String getImageHandle() {
        return imageHandle;
    }

    public int getBytes() {
        return bytes;
    }
}
