/*
 * Holds a legacy pass's color attachment mapping for rendering that is driven outside renderFrame;
 * the pass issues no GL calls itself. The constructor maps each draw buffer name, in list order,
 * to consecutive GL_COLOR_ATTACHMENTn values.
 */
package graphics.continuum.renderer.renderpass.passes;

import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.renderer.renderpass.RenderPass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LegacyRenderPass extends RenderPass {
    /**
     * Maps each draw buffer name to its attachment enum; for example, ["a", "b"] maps a to
     * GL_COLOR_ATTACHMENT0 and b to GL_COLOR_ATTACHMENT1.
     */
    protected final Map<String, Integer> activeDrawBuffers = new HashMap<>();
    protected final int[] colorAttachmentBuffer;
    
    
    LegacyRenderPassInfo legacyRenderPassInfo;
    
    
    public LegacyRenderPass(LegacyRenderPassInfo legacyRenderPassInfo) {
        super(legacyRenderPassInfo);
        this.legacyRenderPassInfo = legacyRenderPassInfo;
        List<String> currentDrawBuffer = legacyRenderPassInfo.getDrawBuffers();
        // Sized to the draw buffer count so setColorAttachments can fill one slot per name. A
        // missing texture throws IllegalStateException here, so every named texture must exist
        // before legacy passes are registered.
        colorAttachmentBuffer = new int[currentDrawBuffer.size()];
        setColorAttachments(currentDrawBuffer, activeDrawBuffers, colorAttachmentBuffer);
    }
    
    @Override
    public void render() {
        //Is not used for legacy render pass. Because legacy render pass is a manual render pass
    }
    
    @Override
    public void destroy() {
        //Not used for legacy render passes
    }
    
    /**
     * The map and array are returned directly, so any change a caller makes alters this pass's
     * state.
     */
    public Map<String, Integer> getActiveDrawBuffers() {
        return this.activeDrawBuffers;
    }
    
    public int[] getColorAttachmentBuffer() {
        return this.colorAttachmentBuffer;
    }
    
    public LegacyRenderPassInfo getLegacyRenderPassInfo() {
        return legacyRenderPassInfo;
    }
}
