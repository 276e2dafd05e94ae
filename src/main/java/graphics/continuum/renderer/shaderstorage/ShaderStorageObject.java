/*
 * Owns one OpenGL shader storage buffer whose size or contents come from its ShaderStorageInfo.
 * Tile-classification buffers are sized from the tracked windowWidth and windowHeight uniforms.
 * Handle buffers are filled from a tracked long[] uniform. Any other buffer is filled from the
 * info's bytes. The storage is immutable, so init deletes the buffer and creates a new one
 * whenever requiresUpdate reports that its inputs changed.
 */
package graphics.continuum.renderer.shaderstorage;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.shaderstorage.ShaderStorageInfo;
import graphics.continuum.tracking.TrackedResources;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL46C;
import org.lwjgl.system.MemoryStack;

/**
 * A class that manages a single shader storage object on the GPU.
 *
 */
public class ShaderStorageObject {

    private final ShaderStorageInfo info;
    /**
     * ID starts at the Java default 0 rather than -1, so the first init call also passes through
     * destroy. destroy then sets it to -1.
     */
    private int ID;

    public ShaderStorageObject(ShaderStorageInfo info) {
        this.info = info;
        init();
    }

    public void init() {

        if (ID != -1)
            destroy();

        ID = GL46C.glCreateBuffers();

        if (info.shouldClassifyTilesVariance()) {
            TrackedResources tracked = FocalEngineCore.getInstance().getTrackedResources();

            // The screen is split into 8x8 pixel tiles and each axis is rounded up. For example,
            // 1921x1080 gives ceil(240.125)*ceil(135) = 241*135 = 32535 tiles, which is 260280
            // bytes at 8 bytes per tile.
            int numTiles = (int) (Math.ceil((tracked.<Integer>getTrackedUniform("windowWidth").getValue()) / 8.0) *
                    Math.ceil((tracked.<Integer>getTrackedUniform("windowHeight").getValue()) / 8.0));

            // 2 UInts per tile
            GL46C.glNamedBufferStorage(ID, (long) numTiles * 2 * 4, 0);
        } else if (info.shouldClassifyTilesMask()) {
            TrackedResources tracked = FocalEngineCore.getInstance().getTrackedResources();

            int numTiles = (int) (Math.ceil((tracked.<Integer>getTrackedUniform("windowWidth").getValue()) / 8.0) *
                    Math.ceil((tracked.<Integer>getTrackedUniform("windowHeight").getValue()) / 8.0));

            // 1 UInt per tile
            GL46C.glNamedBufferStorage(ID, (long) numTiles * 4, 0);
        } else if (info.shouldClassifyRayList()) {
            TrackedResources tracked = FocalEngineCore.getInstance().getTrackedResources();

            // The int product is widened to long only when the buffer size is computed.
            int numPixels = (tracked.<Integer>getTrackedUniform("windowWidth").getValue()) *
                    (tracked.<Integer>getTrackedUniform("windowHeight").getValue());

            // 1 UInt per pixel
            GL46C.glNamedBufferStorage(ID, (long) numPixels * 4, 0);
        } else if (info.getImageHandle() != null) {
            TrackedResources tracked = FocalEngineCore.getInstance().getTrackedResources();

            // The name is a tracked global uniform holding bindless image handles, with 8 bytes
            // per handle in the buffer.
            long[] handles = tracked.<long[]>getTrackedUniform(info.getImageHandle()).getValue();

            // The stack memory is released when the try block ends. glNamedBufferStorage has
            // already copied it into the buffer by then.
            try (MemoryStack stack = MemoryStack.stackPush()) {
                ByteBuffer handleBuff = stack.malloc(handles.length * Long.BYTES);
                handleBuff.asLongBuffer().put(handles);

                GL46C.glNamedBufferStorage(ID, handleBuff, 0);
            }
        } else {
            // With flags 0 the buffer cannot be mapped or updated from the client later, so new
            // contents need a fresh buffer through init.
            GL46C.glNamedBufferStorage(ID, info.getBytes(), 0);
        }

        GL46C.glObjectLabel(GL46C.GL_BUFFER, ID, info.getName() + " SSBO");
    }

    public void destroy() {
        GL46C.glDeleteBuffers(ID);
        ID = -1;
    }

    public int getID() {
        return ID;
    }

    /**
     * Size-driven buffers follow the window dimensions and handle buffers follow their handle
     * uniform. Buffers built from bytes never ask for an update.
     */
    public boolean requiresUpdate() {
        if (info.shouldClassifyTilesVariance() || info.shouldClassifyTilesMask() || info.shouldClassifyRayList()) {
            TrackedResources tracked = FocalEngineCore.getInstance().getTrackedResources();

            return tracked.<Integer>getTrackedUniform("windowWidth").requiresUpdate() ||
                    tracked.<Integer>getTrackedUniform("windowHeight").requiresUpdate();
        }

        if (info.getImageHandle() != null) {
            return FocalEngineCore.getInstance().getTrackedResources().getTrackedUniform(info.getImageHandle()).requiresUpdate();
        }

        return false;
    }

    public ShaderStorageInfo getInfo() {
        return info;
    }
}
