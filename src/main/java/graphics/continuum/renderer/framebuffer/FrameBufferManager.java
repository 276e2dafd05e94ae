/*
 * Builds a FrameBuffer for each entry in the shaderpack's framebuffers.json, keyed by name, and
 * tracks which one is the default and which is currently bound. Render passes call
 * updateRenderPassFrameBufferBinding first, which binds only when the selected name differs from
 * the cached bound name. They then call updateRenderPassRenderTargets, which works on that bound
 * framebuffer, and resetFrameBufferTargets puts color point 0 back afterwards. FrameBuffer fills
 * in the legacy depth name during attachment setup, and the name is resolved to a texture on
 * request.
 */
package graphics.continuum.renderer.framebuffer;

import com.fasterxml.jackson.databind.exc.MismatchedInputException;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.framebuffer.FrameBufferInfo;
import graphics.continuum.data.renderpass.RasterRenderPassInfo;
import graphics.continuum.renderer.renderpass.passes.RasterRenderPass;
import graphics.continuum.renderer.texture.TextureBase;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.shaderpack.ShaderpackManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Map;

import static org.lwjgl.opengl.GL46C.*;

public class FrameBufferManager {
    /**
     * Cached name used to skip redundant binds; an empty string makes the next named selection
     * bind.
     */
    private String boundFrameBufferName;
    private String defaultFrameBufferName;
    private String legacyDepthBufferName;
    private final Map<String, FrameBuffer> frameBuffers = new HashMap<>();

    public FrameBufferManager(ShaderpackManager shaderpackManager) throws InvalidPropertiesFormatException {
        init(shaderpackManager);
    }

    /**
     * A later info with the same name replaces the earlier map entry, and the last info flagged as
     * default wins. Constructing the FrameBuffer creates its GL objects immediately.
     */
    public void register(FrameBufferInfo frameBufferInfo) {
        if (frameBufferInfo.isDefaultFBO()) defaultFrameBufferName = frameBufferInfo.getName();
        frameBuffers.put(frameBufferInfo.getName(), new FrameBuffer(frameBufferInfo, this));
    }

    public void init(ShaderpackManager shaderpackManager) throws InvalidPropertiesFormatException {
        try {
            // The JSON must be a list of FrameBufferInfo objects. The List element type is built
            // through the type factory because generics are erased at runtime.
            List<FrameBufferInfo> frameBufferInfos = JsonUtil.MAPPER.readValue(shaderpackManager.getShaderpackResourceString("/framebuffers.json"), JsonUtil.MAPPER.getTypeFactory().constructCollectionType(List.class, FrameBufferInfo.class));
            if (frameBufferInfos.isEmpty())
                throw new InvalidPropertiesFormatException("No FrameBufferInfos in the framebuffers.json");

            frameBufferInfos.forEach(this::register);

            // An empty default still lets the name comparison in
            // updateRenderPassFrameBufferBinding run without a null check.
            if (defaultFrameBufferName == null) {
                defaultFrameBufferName = "";
                FocalEngineCore.getInstance().getLogger().warn("No default FBO set, if no FBO is specified the program will fail.");
            }
        } catch (MismatchedInputException e) {
            throw new InvalidPropertiesFormatException(String.join("", "Failed to load 'framebuffers.json':\n", e.getMessage()));
        } catch (IOException e) {
            throw new InvalidPropertiesFormatException("Failed to parse 'framebuffers.json'.");
        }
    }

    /**
     * Destroys each framebuffer's GL objects before clearing the map, and resets the bound and
     * default names so that a following init starts fresh.
     */
    public void destroy(ShaderpackManager shaderpackManager) {
        frameBuffers.values().forEach(FrameBuffer::destroy);
        frameBuffers.clear();
        boundFrameBufferName = null;
        defaultFrameBufferName = null;
    }

    public void updateRenderPassFrameBufferBinding(RasterRenderPass rasterRenderPass) {
        RasterRenderPassInfo renderPassInfo = (RasterRenderPassInfo) rasterRenderPass.getRenderPassInfo();
        String selectedFrameBufferName = renderPassInfo.getFrameBufferName();
        if (selectedFrameBufferName == null) selectedFrameBufferName = defaultFrameBufferName;

        // Comparing against the cached name avoids rebinding and resetting the viewport when
        // consecutive passes share a framebuffer.
        if (!selectedFrameBufferName.equals(boundFrameBufferName)) {
            FrameBuffer currentFrameBuffer = frameBuffers.get(selectedFrameBufferName);
            currentFrameBuffer.bindAndUpdateViewport();
            setBoundFrameBufferName(selectedFrameBufferName);
        }
    }

    public void updateRenderPassRenderTargets(RasterRenderPass rasterRenderPass) {
        // Relies on updateRenderPassFrameBufferBinding having already set boundFrameBufferName for
        // this pass.
        frameBuffers.get(boundFrameBufferName).updateDrawBuffers(rasterRenderPass.getActiveDrawBuffers(), rasterRenderPass.getColorAttachmentBuffer());
    }

    /**
     * Undoes per-pass draw targets by reattaching the info's color texture at point 0 and drawing
     * only to it. Nothing happens when no framebuffer is bound or its color name is null or empty,
     * so renderbuffer-backed color stays as it is.
     */
    public void resetFrameBufferTargets() {
        FrameBuffer boundFrameBuffer = frameBuffers.get(boundFrameBufferName);
        if (boundFrameBuffer != null) {
            String defaultColorAttachmentName = boundFrameBuffer.getInfo().getColorAttachment();
            if (defaultColorAttachmentName != null && !defaultColorAttachmentName.isEmpty()) {
                TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
                TextureBase defaultColorAttachment = textureManager.getTexture(defaultColorAttachmentName);
                int textureID = defaultColorAttachment.getTextureID(defaultColorAttachmentName, true);
                glNamedFramebufferTexture(boundFrameBuffer.getID(), GL_COLOR_ATTACHMENT0, textureID, 0);
                glNamedFramebufferDrawBuffer(boundFrameBuffer.getID(), GL_COLOR_ATTACHMENT0);
            }
        }
    }

    /**
     * Lets each framebuffer react to size changes or re-attach its textures; see
     * FrameBuffer.update.
     */
    public void updateAll() {
        for (FrameBuffer frameBuffer : frameBuffers.values())
            frameBuffer.update();
    }

    public void setBoundFrameBufferName(String frameBufferName) {
        this.boundFrameBufferName = frameBufferName;
    }

    /**
     * Uses an empty name rather than null, so the next binding comparison sees a change for any
     * named framebuffer.
     */
    public void resetBoundFrameBufferName() {
        setBoundFrameBufferName("");
    }

    public FrameBuffer getFrameBuffer(String frameBufferName) {
        return frameBuffers.get(frameBufferName);
    }

    public FrameBuffer getDefaultFrameBuffer() {
        return frameBuffers.get(defaultFrameBufferName);
    }

    public FrameBuffer getBoundFrameBuffer() {
        return frameBuffers.get(boundFrameBufferName);
    }

    public void setLegacyDepthBuffer(String legacyDepthBufferName) {
        this.legacyDepthBufferName = legacyDepthBufferName;
    }

    /**
     * Returns null when no legacy depth name was recorded or the name is empty; otherwise returns
     * the texture manager's lookup for that name.
     */
    public TextureBase getLegacyDepthBuffer() {
        if (legacyDepthBufferName != null && !legacyDepthBufferName.isEmpty())
            return FocalEngineCore.getInstance().getTextureManager().getTexture(legacyDepthBufferName);
        else return null;
    }
}
