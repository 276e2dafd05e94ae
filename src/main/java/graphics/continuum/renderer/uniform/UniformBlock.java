/*
 * Mirrors one uniform block into a GL buffer attached to a fixed binding index. The layout comes
 * from the tracked uniforms named in the block info: each is aligned and placed after the previous
 * one, the total is rounded up to 16 bytes, and the offsets are kept in declaration order.
 * updateNow checks whether that layout's size has changed, recreates the buffer if it has, then
 * uploads runs of changed uniforms. bindBuffer and bindBlockUniform connect the buffer and a
 * program's block to the binding index.
 */
package graphics.continuum.renderer.uniform;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.uniform.UniformBlockInfo;
import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL45C;
import org.lwjgl.opengl.GL46C;
import org.lwjgl.system.MemoryUtil;

public class UniformBlock {
	private int ubo;
	private final UniformBlockInfo uniformBlockInfo;
	/**
	 * Maps each tracked uniform to its byte offset; the LinkedHashMap keeps the declaration order
	 * that the layout depends on.
	 */
	private final Map<TrackedResource<?>, Integer> uniformOffsets;
	private ByteBuffer uniformBuffer;
	private final int boundIndex;
	/**
	 * Shared counter, so blocks receive binding indices 0, 1, 2 and so on in construction order;
	 * destroy on any block resets it to -1.
	 */
	private static int lastBindingIndex = -1;

	public UniformBlock(UniformBlockInfo uniformBlockInfo) {
		this.uniformBlockInfo = uniformBlockInfo;
		uniformOffsets = new LinkedHashMap<>();
		// Fixes the index for this block's whole lifetime, including across reallocate.
		boundIndex = ++lastBindingIndex;
		init();
	}

	public void init() {
		ubo = GL46C.glCreateBuffers();
		uniformOffsets.clear();
		uniformBuffer = createUniformBuffer(uniformBlockInfo.getActiveUniforms());

		GL46C.glObjectLabel(GL46C.GL_BUFFER, ubo, uniformBlockInfo.getName() + " Buffer");
		// Immutable storage can't change size but stays writable through glNamedBufferSubData
		// because of the dynamic-storage bit, which is why a size change needs a whole new buffer.
		GL46C.glNamedBufferStorage(ubo, uniformBuffer.capacity(), GL46C.GL_DYNAMIC_STORAGE_BIT);
		GL46C.glBindBufferRange(GL46C.GL_UNIFORM_BUFFER, boundIndex, ubo, 0L, uniformBuffer.capacity());
	}

	public void destroy() {
		lastBindingIndex = -1;
		GL46C.glDeleteBuffers(ubo);
		MemoryUtil.memFree(uniformBuffer);
	}

	public void reallocate() {
		GL46C.glDeleteBuffers(ubo);
		MemoryUtil.memFree(uniformBuffer);
		init();
	}

	public boolean needsToBeReallocated() {
		int currentSize = uniformBuffer.capacity();
		int updatedSize = 0;

		for(TrackedResource<?> trackedResource : uniformOffsets.keySet()) {
			// Repeats the layout pass of createUniformBuffer with current sizes, so any change in
			// a uniform's size or alignment changes the result.
			int alignmentOffset = trackedResource.align(updatedSize);
			updatedSize = alignmentOffset + trackedResource.size();
		}

		// Block size is rounded up to a multiple of 16 bytes
		updatedSize = (int) Math.ceil(updatedSize / 16D) * 16;

		return currentSize != updatedSize;
	}

	public void bindBuffer() {
		// Re-attaches the whole buffer, at its current capacity, to this block's binding index.
		GL46C.glBindBufferRange(GL46C.GL_UNIFORM_BUFFER, boundIndex, ubo, 0L, uniformBuffer.capacity());
	}

	public void bindBlockUniform(int programID, int blockIndex) {
		// Points the program's block at this block's binding index.
		GL46C.glUniformBlockBinding(programID, blockIndex, boundIndex);
	}

	public int getBoundIndex() {
		return boundIndex;
	}

	private ByteBuffer createUniformBuffer(List<String> uniformNames) {
		TrackedResources trackedResources = FocalEngineCore.getInstance().getTrackedResources();
		int size = 0;

		for(String name : uniformNames) {
			TrackedResource<?> trackedResource = trackedResources.getTrackedUniform(name);

			// Aborts construction when a name has no tracked uniform.
			if(trackedResource == null) throw new IllegalArgumentException("No tracked value with the name " + name + " found for binding to a uniform block");

			int offset = trackedResource.align(size);
			size = offset + trackedResource.size();
			uniformOffsets.put(trackedResource, offset);
		}

		// Starts the CPU copy zeroed; for example, if entries end at 4 and the next is a 2-handle
		// ArrayUniformType, it aligns to offset 8 and ends at 24, giving a 32-byte buffer.
		return MemoryUtil.memCalloc((int) Math.ceil(size / 16D) * 16);
	}

	public void updateNow() {
		// Reallocating rebuilds the offset map, so it must happen before the iteration below. The
		// new buffer starts zeroed, so every uniform is uploaded into it.
		boolean reallocated = needsToBeReallocated();
		if(reallocated) reallocate();

		Iterator<Map.Entry<TrackedResource<?>, Integer>> uniforms = uniformOffsets.entrySet().iterator();
		UniformUpload upload = null;

		// Consecutive changed uniforms are batched into a single upload
		while(uniforms.hasNext()) {
			Map.Entry<TrackedResource<?>, Integer> uniformAndOffset = uniforms.next();
			TrackedResource<?> trackedResource = uniformAndOffset.getKey();
			int offset = uniformAndOffset.getValue();

			if(reallocated || trackedResource.requiresUpdate()) {
				if(upload == null) {
					// Writes each batch through a native-order view that starts at the first
					// changed uniform's offset, and later uploads it to that same offset.
					upload = new UniformUpload(offset, uniformBuffer.slice().order(ByteOrder.nativeOrder()).position(offset));
				}

				upload.add(trackedResource);
			} else if(upload != null) {
				dispatchUpload(upload);
				upload = null;
			}
		}

		// Sends the run that is still open when the loop ends.
		if(upload != null) dispatchUpload(upload);
	}

	private void dispatchUpload(UniformUpload upload) {
		upload.finish();
		GL45C.glNamedBufferSubData(ubo, upload.offset(), upload.getUploadBuffer());
	}

	public UniformBlockInfo getInfo() {
		return uniformBlockInfo;
	}
}
