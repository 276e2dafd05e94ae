/*
 * Wraps one OpenGL framebuffer object described by a FrameBufferInfo, creating it with
 * direct-state-access calls and attaching textures looked up by name from the engine's
 * TextureManager. The constructor runs init at once, which creates the object, sets its default
 * size from getWidth and getHeight, and wires the attachments. After that, update either rebuilds
 * everything when a tracked dimension changed or only re-attaches. Empty attachment names get
 * renderbuffers that this object owns and frees. A framebuffer flagged isMinecraftFBO creates
 * nothing and adopts the game's main render target ID on its first update.
 */
package graphics.continuum.renderer.framebuffer;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.framebuffer.FrameBufferInfo;
import graphics.continuum.data.renderpass.FramebufferBlit;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.renderer.texture.TextureBase;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.tracking.TrackedResourceRelation;

import java.util.Map;

import static org.lwjgl.opengl.GL46C.*;

/**
 * @todo Add a reference to it's Textures
 */
public class FrameBuffer {
    /**
     * Holds -1 for an isMinecraftFBO framebuffer until update fetches the game's render target ID;
     * otherwise it holds the name returned by glCreateFramebuffers.
     */
    private int FBO_ID;
    private final FrameBufferInfo frameBufferInfo;
    /**
     * Tracked values taken from the info. A requiresUpdate on either one makes update rebuild the
     * object, and getWidth and getHeight apply the downscale factor on top of them.
     */
    private final TrackedResourceRelation<Integer> width;
    private final TrackedResourceRelation<Integer> height;
    /**
     * Owned renderbuffers for empty attachment names, 0 until made; they live as long as FBO_ID.
     */
    private int colorRenderBuffer;
    private int depthRenderBuffer;
    /**
     * Receives the legacy depth attachment name while attachments are set up.
     */
    FrameBufferManager frameBufferManager;

    public FrameBuffer(FrameBufferInfo frameBufferInfo, FrameBufferManager frameBufferManager) {
        this.frameBufferInfo = frameBufferInfo;
        this.frameBufferManager = frameBufferManager;
        this.width = frameBufferInfo.getWidth();
        this.height = frameBufferInfo.getHeight();

        // Needs a current GL context, since init creates and configures the GL object right away.
        init();
    }

    private void init() {
        if (frameBufferInfo.isMinecraftFBO()) {
            this.FBO_ID = -1;
            return;
        }
        // The default width and height set below use the downscaled size; GL uses that size when
        // the framebuffer has no attachments.
        this.FBO_ID = glCreateFramebuffers();
        glObjectLabel(GL_FRAMEBUFFER, FBO_ID, frameBufferInfo.getName());

        // TODO: set layers and samples here if needed
        glNamedFramebufferParameteri(FBO_ID, GL_FRAMEBUFFER_DEFAULT_WIDTH, getWidth());
        glNamedFramebufferParameteri(FBO_ID, GL_FRAMEBUFFER_DEFAULT_HEIGHT, getHeight());

        setFrameBufferAttachments();
    }

    /**
     * Attaches each named texture at the attachment point given by its map value, then replaces
     * the draw-buffer list with colorAttachmentBuffer; the game framebuffer is left untouched.
     * Attachment points not named in the map keep whatever was attached before.
     */
    public void updateDrawBuffers(Map<String, Integer> activeDrawBuffers, int[] colorAttachmentBuffer) {
        if (frameBufferInfo.isMinecraftFBO()) {
            return; // How do we update minecraft's draw buffers?
        }
        this.bind();
        TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();
        for (Map.Entry<String, Integer> entry : activeDrawBuffers.entrySet()) {
            String textureName = entry.getKey();
            int attachment = entry.getValue();
            int textureID = textureManager.getTexture(textureName).getTextureID(textureName, true);
            glNamedFramebufferTexture(FBO_ID, attachment, textureID, 0);
        }
        glNamedFramebufferDrawBuffers(FBO_ID, colorAttachmentBuffer);
    }

    /**
     * Sets color point 0 and the depth point from the info's names. A non-empty name attaches that
     * texture, an empty name attaches an owned renderbuffer, and a null name leaves that point as
     * it is. This is called from init and from every update that is not a resize.
     */
    public void setFrameBufferAttachments() {
        TextureManager textureManager = FocalEngineCore.getInstance().getTextureManager();

        String colorAttachment = frameBufferInfo.getColorAttachment();
        String depthAttachment = frameBufferInfo.getDepthAttachment();

        // Color Attachment
        if (colorAttachment != null && !colorAttachment.isEmpty()) {

            int textureID = textureManager.getTexture(colorAttachment).getTextureID(colorAttachment, true);
            glNamedFramebufferTexture(FBO_ID, GL_COLOR_ATTACHMENT0, textureID, 0);

            glNamedFramebufferDrawBuffers(FBO_ID, GL_COLOR_ATTACHMENT0);

        } else if (colorAttachment != null) {
            // The renderbuffer is made once for each framebuffer object and deleted with it.
            if (colorRenderBuffer == 0) {
                // Storage is allocated only when the renderbuffer is created, at the size current
                // at that moment. A resize goes through deleteRenderBuffers, which zeroes the
                // field, so a new renderbuffer is made at the new size.
                colorRenderBuffer = glCreateRenderbuffers();
                glObjectLabel(GL_RENDERBUFFER, colorRenderBuffer, frameBufferInfo.getName() + " Color RenderBuffer");
                glNamedRenderbufferStorage(colorRenderBuffer, GL_RGBA8, getWidth(), getHeight());
            }
            glNamedFramebufferRenderbuffer(FBO_ID, GL_COLOR_ATTACHMENT0, GL_RENDERBUFFER, colorRenderBuffer);
            glNamedFramebufferDrawBuffers(FBO_ID, GL_COLOR_ATTACHMENT0);
        }

        // Depth/Stencil Attachment
        if (depthAttachment != null) {
            // An empty name has no texture to look up; it gets its own renderbuffer below.
            boolean isMinecraftDepthBuffer = depthAttachment.equals("minecraftFBODepth");
            TextureBase depthTexture = textureManager.getTexture(depthAttachment);
            int depthTextureID = depthAttachment.isEmpty() ? 0 : depthTexture.getTextureID(depthAttachment, true);
            if (!isMinecraftDepthBuffer && !depthAttachment.isEmpty()) {
                int pixelFormat = depthTexture.getInfo().getPixelFormat();
                // Packed depth-stencil formats go to the combined point so that stencil is
                // attached too. For example, a GL_DEPTH24_STENCIL8 texture binds to
                // GL_DEPTH_STENCIL_ATTACHMENT, while a GL_DEPTH_COMPONENT32F one binds to
                // GL_DEPTH_ATTACHMENT.
                glNamedFramebufferTexture(FBO_ID, pixelFormat == GL_DEPTH24_STENCIL8 || pixelFormat == GL_DEPTH32F_STENCIL8 ? GL_DEPTH_STENCIL_ATTACHMENT : GL_DEPTH_ATTACHMENT, depthTextureID, 0);
            } else if (isMinecraftDepthBuffer) {
                // This depth storage is sized to the game's main render target, not to this
                // framebuffer's getWidth and getHeight, and it is allocated again on each call.
                int minecraftFramebufferWidth = FocalEngineCore.getInstance().getGameInterface().getMainRenderTargetWidth();
                int minecraftFramebufferHeight = FocalEngineCore.getInstance().getGameInterface().getMainRenderTargetHeight();

                glNamedRenderbufferStorage(depthTextureID, GL_DEPTH_COMPONENT24, minecraftFramebufferWidth, minecraftFramebufferHeight);
                glNamedFramebufferRenderbuffer(FBO_ID, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depthTextureID);
            } else {
                // An empty depth attachment name gets its own depth/stencil renderbuffer
                if (depthRenderBuffer == 0) {
                    depthRenderBuffer = glCreateRenderbuffers();
                    glObjectLabel(GL_RENDERBUFFER, depthRenderBuffer, frameBufferInfo.getName() + " Depth RenderBuffer");
                    // Uses the downscaled size, so it matches a color attachment made at getWidth
                    // and getHeight.
                    glNamedRenderbufferStorage(depthRenderBuffer, GL_DEPTH32F_STENCIL8, getWidth(), getHeight());
                }
                glNamedFramebufferRenderbuffer(FBO_ID, GL_DEPTH_STENCIL_ATTACHMENT, GL_RENDERBUFFER, depthRenderBuffer);
            }
        }

        // Legacy Depth Attachment
        if (frameBufferInfo.getLegacyDepthAttachment() != null) {
            // Only records the name on the manager; nothing is attached here.
            frameBufferManager.setLegacyDepthBuffer(frameBufferInfo.getLegacyDepthAttachment());
        }
    }

    /**
     * For the game framebuffer this only resolves the ID, once. Other framebuffers rebuild on a
     * size change and otherwise re-run attachment setup, so their attachments follow the current
     * texture names.
     */
    public void update() {
        if (frameBufferInfo.isMinecraftFBO()) {
            if (this.FBO_ID == -1) {
                this.FBO_ID = FocalEngineGameInterface.getMainRenderTargetID();
                glObjectLabel(GL_FRAMEBUFFER, FBO_ID, "Minecraft framebuffer");
            }
            return;
        }
        if (width.requiresUpdate() || height.requiresUpdate()) {
            // The owned renderbuffers must be deleted before init, because init reuses them while
            // their fields are non-zero and would keep the old size.
            if (FBO_ID != 0) {
                glDeleteFramebuffers(FBO_ID);
            }
            deleteRenderBuffers();
            this.init();
        } else {
            setFrameBufferAttachments(); // TODO: figure out how to update dimensions without setting all frame buffer attachments
        }
    }

    public void bind() {
        glBindFramebuffer(GL_FRAMEBUFFER, FBO_ID);
    }

    public void bindAndUpdateViewport() {
        bind();
        updateViewport();
    }

    public void updateViewport() {
        glViewport(0, 0, getWidth(), getHeight());
    }

    /**
     * Copies only color from this framebuffer into the target one, optionally first pointing color
     * point 0 of either side at a named texture. The source rectangle uses this framebuffer's
     * tracked size without downscaling, while the destination uses the target's downscaled size.
     * For example, with 1920x1080 and a target factor of 2, the full image is squeezed into
     * 960x540 using blit.getFilter().
     */
    public void blitToFrameBuffer(FramebufferBlit blit) {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        TextureManager textureManager = engineInstance.getTextureManager();
        if (blit.getSourceTexture() != null && !blit.getSourceTexture().isEmpty()) {
            TextureBase sourceTexture = textureManager.getTexture(blit.getSourceTexture());
            int sourceTextureID = sourceTexture.getTextureID(blit.getSourceTexture(), false);
            glNamedFramebufferTexture(FBO_ID, GL_COLOR_ATTACHMENT0, sourceTextureID, 0);
            glNamedFramebufferDrawBuffers(FBO_ID, GL_COLOR_ATTACHMENT0);
        }
        FrameBuffer destinationFrameBuffer = engineInstance.getFrameBufferManager().getFrameBuffer(blit.getTargetFrameBuffer());
        if (blit.getTargetTexture() != null && !blit.getTargetTexture().isEmpty()) {
            TextureBase destinationTexture = textureManager.getTexture(blit.getTargetTexture());
            int targetTextureID = destinationTexture.getTextureID(blit.getTargetTexture(), true);
            glNamedFramebufferTexture(destinationFrameBuffer.getID(), GL_COLOR_ATTACHMENT0, targetTextureID, 0);
            glNamedFramebufferDrawBuffers(destinationFrameBuffer.getID(), GL_COLOR_ATTACHMENT0);
        }

        // TODO: Should get the framebuffer dimensions using glGetNamedFramebufferParameter
        glBlitNamedFramebuffer(FBO_ID,
                destinationFrameBuffer.getID(),
                0, 0, width.getValue(), height.getValue(),
                0, 0, destinationFrameBuffer.getWidth(), destinationFrameBuffer.getHeight(),
                GL_COLOR_BUFFER_BIT, blit.getFilter());
    }

    /**
     * Divides by the downscale factor and rounds up; a factor of 0 or less means full size. For
     * example, 1001 with factor 2 gives ceil(500.5) = 501.
     */
    public int getWidth() {
        float downscaleFactor = frameBufferInfo.getDownscaleFactor();
        return downscaleFactor > 0 ? (int) Math.ceil(width.getValue() / downscaleFactor) : width.getValue();
    }

    public int getHeight() {
        float downscaleFactor = frameBufferInfo.getDownscaleFactor();
        return downscaleFactor > 0 ? (int) Math.ceil(height.getValue() / downscaleFactor) : height.getValue();
    }

    /**
     * Game framebuffers are not created here, so only this object's own framebuffer and
     * renderbuffers are deleted.
     */
    public void destroy() {
        if (!frameBufferInfo.isMinecraftFBO()) {
            glDeleteFramebuffers(FBO_ID);
            deleteRenderBuffers();
        }
    }

    /**
     * Resetting the fields to 0 is what lets setFrameBufferAttachments create fresh renderbuffers.
     * GL ignores a zero name, so calling this when none were made has no effect.
     */
    private void deleteRenderBuffers() {
        glDeleteRenderbuffers(colorRenderBuffer);
        glDeleteRenderbuffers(depthRenderBuffer);
        colorRenderBuffer = 0;
        depthRenderBuffer = 0;
    }

    public int getID() {
        return this.FBO_ID;
    }

    public FrameBufferInfo getInfo() {
        return this.frameBufferInfo;
    }

}
