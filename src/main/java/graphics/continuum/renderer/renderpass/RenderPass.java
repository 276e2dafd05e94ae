package graphics.continuum.renderer.renderpass;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.renderpass.RenderPassInfo;
import graphics.continuum.renderer.texture.TextureManager;

import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL46C;

public abstract class RenderPass {
    protected final RenderPassInfo info;
    
    protected RenderPass(RenderPassInfo info) {
        this.info = info;
    }
    
    public abstract void render();
    
    public abstract void destroy();
    
    /**
     * @return The Render Pass Info used to create this Render Pass.
     */
    public RenderPassInfo getRenderPassInfo() {
        return this.info;
    }
    
    /**
     * Set the color attachments for this render pass based on the list of draw buffers provided.
     * The buffers provided are the names of the textures lists under the draw buffers.
     * This also performs the mapping of the active draw buffer name to the OpenGL texture attachment enum.
     * @throws IllegalStateException if a texture provided does not exist
     */
    public void setColorAttachments(List<String> currentDrawBuffer, Map<String, Integer> activeDrawBuffers, int[] colorAttachmentBuffer) {
        // Set color attachments
        TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
        
        // Map the texture name to the GL46C color attachment enum
        int idx = 0;
        // Attachment slots follow list order, so the first name gets GL_COLOR_ATTACHMENT0, the
        // third GL_COLOR_ATTACHMENT0 + 2.
        for (String textureName : currentDrawBuffer) {
            boolean textureExists = textureManager.hasTexture(textureName);
            
            // The check runs per name, so earlier names are already written into both outputs when
            // a later one fails.
            if (!textureExists)
                throw new IllegalStateException("No texture with the name '" + textureName + "' exists.");
            
            activeDrawBuffers.put(textureName, GL46C.GL_COLOR_ATTACHMENT0 + idx);
            colorAttachmentBuffer[idx] = GL46C.GL_COLOR_ATTACHMENT0 + idx;
            idx++;
        }
    }
}
