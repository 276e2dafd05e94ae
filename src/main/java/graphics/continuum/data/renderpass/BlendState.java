/*
 * Holds the blend settings for one named buffer, built by Jackson from JSON, and sends them to
 * OpenGL for a chosen draw-buffer index through the per-attachment (indexed) blend calls.
 */
package graphics.continuum.data.renderpass;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import graphics.continuum.data.JsonUtil;

import org.lwjgl.opengl.GL46C;

@JsonDeserialize
public class BlendState {

    public final String textureName;
    public final boolean disabled;
    public final int sfactor;
    public final int dfactor;
    public final int equation;

    @JsonCreator
    public BlendState(
            @JsonProperty(value = "buffer", required = true) String textureName,
            @JsonProperty(value = "disabled") boolean disabled,
            @JsonDeserialize(using = JsonUtil.OpenGLParamDeserializer.class) @JsonProperty("sfactor") Integer sfactor,
            @JsonDeserialize(using = JsonUtil.OpenGLParamDeserializer.class) @JsonProperty("dfactor") Integer dfactor,
            @JsonDeserialize(using = JsonUtil.OpenGLParamDeserializer.class) @JsonProperty("equation") Integer equation
    ) {
        this.textureName = textureName;
        this.disabled = disabled;
        // Omitted factors default to GL_ONE and GL_ZERO. The equation uses -1 to mean "not given",
        // so updateBlendState leaves that attachment's equation unchanged.
        this.sfactor = sfactor == null ? GL46C.GL_ONE : sfactor;
        this.dfactor = dfactor == null ? GL46C.GL_ZERO : dfactor;
        this.equation = equation == null ? -1 : equation;
    }

    public void updateBlendState(int attachment) {
        // A disabled state only turns blending off for that index; its factors and equation are
        // not sent.
        if (this.disabled) {
            GL46C.glDisablei(GL46C.GL_BLEND, attachment);
        } else {
            GL46C.glBlendFunci(attachment, sfactor, dfactor);
            if (equation != -1) {
                GL46C.glBlendEquationi(attachment, equation);
            }
        }
    }

}
