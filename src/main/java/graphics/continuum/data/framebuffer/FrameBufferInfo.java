/*
 * Describes one framebuffer as read from JSON: its name, the "default" and "minecraftFBO" flags,
 * its color and depth attachment names, and its size. Width and height are read by
 * IntRelationDeserializer into TrackedResourceRelation values rather than plain integers. Every
 * field is set once in the constructor and exposed through getters only.
 */
package graphics.continuum.data.framebuffer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import graphics.continuum.tracking.TrackedResourceRelation;
import graphics.continuum.tracking.internal.IntRelationDeserializer;

public class FrameBufferInfo {

    private final String name;
    private final boolean defaultFBO;
    private final boolean minecraftFBO;

    private final String colorAttachment;
    private final String depthAttachment;
    private final String legacyDepthAttachment;

    private final TrackedResourceRelation<Integer> width;
    private final TrackedResourceRelation<Integer> height;
    private final Float downscaleFactor;

    /**
     * Only name, width and height are declared required. A missing "default" or "minecraftFBO" key
     * leaves that boolean false, and missing attachment names stay null.
     */
    @JsonCreator
    public FrameBufferInfo(
            @JsonProperty(value = "name", required = true) String name,
            @JsonProperty(value = "default") boolean defaultFBO,
            @JsonProperty(value = "minecraftFBO") boolean minecraftFBO,
            @JsonProperty(value = "outputColorAttachment") String colorAttachment,
            @JsonProperty(value = "defaultDepthAttachment") String depthAttachment,
            @JsonProperty(value = "legacyDepthAttachment") String legacyDepthAttachment,
            @JsonDeserialize(using = IntRelationDeserializer.class) @JsonProperty(value = "width", required = true) TrackedResourceRelation<Integer> width,
            @JsonDeserialize(using = IntRelationDeserializer.class) @JsonProperty(value = "height", required = true) TrackedResourceRelation<Integer> height,
            @JsonProperty(value = "downscaleFactor") Float downscaleFactor
    ) {

        this.name = name;
        this.defaultFBO = defaultFBO;
        this.minecraftFBO = minecraftFBO;

        this.colorAttachment = colorAttachment;
        this.depthAttachment = depthAttachment;
        this.legacyDepthAttachment = legacyDepthAttachment;

        this.width = width;
        this.height = height;
        // An absent factor is stored as -1f, so the field is never null. For example, no
        // "downscaleFactor" key gives -1.0, while 0.5 is kept as 0.5.
        this.downscaleFactor = downscaleFactor != null ? downscaleFactor.floatValue() : -1f;
    }

    public String getName() {
        return name;
    }

    public boolean isDefaultFBO() {
        return defaultFBO;
    }

    public String getDepthAttachment() {
        return depthAttachment;
    }

    public TrackedResourceRelation<Integer> getWidth() {
        return width;
    }

    public TrackedResourceRelation<Integer> getHeight() {
        return height;
    }

    public String getLegacyDepthAttachment() {
        return legacyDepthAttachment;
    }

    public String getColorAttachment() {
        return colorAttachment;
    }

    public boolean isMinecraftFBO() {
        return minecraftFBO;
    }

    /**
     * A returned -1 means either that no factor was given or that -1 was given explicitly; the two
     * cases cannot be told apart.
     */
    public Float getDownscaleFactor() {
        return downscaleFactor;
    }
}
