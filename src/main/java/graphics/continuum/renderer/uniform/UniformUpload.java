/*
 * Packs a sequence of tracked resources back to back into one ByteBuffer, starting at the buffer's
 * current position. Each add() aligns, writes and checks the byte count. finish() then limits the
 * buffer to the range from offset to the last byte written.
 */
package graphics.continuum.renderer.uniform;

import graphics.continuum.tracking.TrackedResource;

import java.nio.ByteBuffer;

public class UniformUpload {

    private int offset;
    private final ByteBuffer uploadBuffer;

    public UniformUpload(int offset, ByteBuffer uploadBuffer) {
        this.offset = offset;
        this.uploadBuffer = uploadBuffer;
    }

    public void add(TrackedResource<?> trackedResource) {
        // Padding is skipped, not zeroed, e.g. a 16-aligned value at position 20 starts at 32 and
        // bytes 20 to 31 keep old contents.
        int alignedOffset = trackedResource.align(this.uploadBuffer.position());
        this.uploadBuffer.position(alignedOffset);
        trackedResource.write(this.uploadBuffer);

        int sizeDiff = this.uploadBuffer.position() - alignedOffset;

        // Fails when the write moved the position by anything other than size(), which would shift
        // every later value.
        if(sizeDiff != trackedResource.size()) {
            throw new IllegalStateException("Uniform wrote invalid amount of bytes to the buffer, expected " + trackedResource.size() + " bytes, but got " + sizeDiff);
        }
    }

    public int offset() {
        return this.offset;
    }

    /**
     * Call once after the last add(): it sets the limit to the end of the written data and rewinds
     * to offset, leaving [offset, limit) ready to read.
     */
    public void finish() {
        this.uploadBuffer.limit(this.uploadBuffer.position());
        this.uploadBuffer.position(this.offset);
    }

    public ByteBuffer getUploadBuffer() {
        return this.uploadBuffer;
    }

}
