/*
 * Carries the source and target names and the filter for one blit as immutable values exposed
 * through getters. The source fields and targetTexture are null when left out of the JSON.
 */
package graphics.continuum.data.renderpass;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import graphics.continuum.data.JsonUtil;

import org.lwjgl.opengl.GL46C;

/**
 * One blit to a target framebuffer, read from JSON. Only targetFrameBuffer is required. The filter
 * must be GL_LINEAR or GL_NEAREST, as checked below; an omitted filter is GL_NEAREST.
 */
@JsonDeserialize
public class FramebufferBlit {

    private final String sourceTexture;
    private final String sourceFrameBuffer;
    private final String targetTexture;
    private final String targetFrameBuffer;
    private final int filter;

    @JsonCreator
    public FramebufferBlit(
            @JsonProperty(value = "sourceTexture") String sourceTexture,
            @JsonProperty(value = "sourceFrameBuffer") String sourceFrameBuffer,
            @JsonProperty(value = "targetTexture") String targetTexture,
            @JsonProperty(value = "targetFrameBuffer", required = true) String targetFrameBuffer,
            @JsonDeserialize(using = JsonUtil.OpenGLParamDeserializer.class) @JsonProperty(value = "filter") Integer filter
    ) {
        this.sourceTexture = sourceTexture;
        this.sourceFrameBuffer = sourceFrameBuffer;
        this.targetTexture = targetTexture;
        this.targetFrameBuffer = targetFrameBuffer;
        // The filter is decoded by JsonUtil.OpenGLParamDeserializer. The default is applied before
        // the check below, so a missing filter always passes it.
        this.filter = filter == null ? GL46C.GL_NEAREST : filter;

        // Any other constant, such as GL_ONE, makes the constructor throw IllegalStateException,
        // which fails deserialization.
        if (this.filter != GL46C.GL_LINEAR && this.filter != GL46C.GL_NEAREST) {
            throw new IllegalStateException("Framebuffer blit filter not valid, filter must either be GL_LINEAR or GL_NEAREST!");
        }
    }

    public String getSourceTexture() {
        return sourceTexture;
    }

    public String getSourceFrameBuffer() {
        return sourceFrameBuffer;
    }

    public String getTargetFrameBuffer() {
        return targetFrameBuffer;
    }

    public String getTargetTexture() {
        return targetTexture;
    }

    public int getFilter() {
        return filter;
    }
}
