/*
 * Kinds of geometry a render pass can target, each read from JSON by the name in its
 * @JsonProperty.
 */
package graphics.continuum.data.renderpass;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum GeometryType {

    @JsonProperty("solid")
    SOLID,
    @JsonProperty("translucent")
    TRANSLUCENT,
    @JsonProperty("overlay")
    OVERLAY,
    @JsonProperty("model")
    MODEL,
    /**
     * The JSON name differs from the constant here ("item") and for FULLSCREEN ("fullscreenQuad").
     */
    @JsonProperty("item")
    ITEMS,
    @JsonProperty("hand")
    HAND,
    @JsonProperty("entities")
    ENTITIES,
    @JsonProperty("particles")
    PARTICLES,
    @JsonProperty("fullscreenQuad")
    FULLSCREEN,

}
