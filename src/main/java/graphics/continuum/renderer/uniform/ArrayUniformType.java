/*
 * Describes a uniform holding an array of 64-bit bindless texture handles, passed as long[]. Its
 * size and alignment feed a block layout: each element takes 8 bytes and the array starts on an
 * 8-byte boundary. write packs the array into a ByteBuffer, uploadSingle sends it as a program
 * uniform, and resize recomputes all of this for a new length.
 */
package graphics.continuum.renderer.uniform;

import graphics.continuum.tracking.UniformTypeBase;

import java.nio.ByteBuffer;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.lwjgl.opengl.ARBBindlessTexture;

public class ArrayUniformType implements UniformTypeBase {
	private int size;
	private Class<?> javaType;
	private Function<Integer, Integer> aligner;
	private BiConsumer<long[], ByteBuffer> writer;

	public ArrayUniformType(int arrayLength) {
		init(arrayLength);
	}

	public void init(int arrayLength) {
		// Uses 8 bytes per handle, so a length of 3 gives 24 bytes.
		size = arrayLength * 8;

		javaType = long[].class;

		// Round the offset up to the next 8-byte boundary
		aligner = current -> {
			// For example, current 13 gives padding 5, so 13 − 5 + 8 = 16, while current 16 stays
			// 16.
			final int padding = current % 8;
			return current - padding + (padding == 0 ? 0 : 8);
		};

		writer = (longs, buffer) -> {
			// The long view starts at the buffer's current position; position then moves past the
			// array.
			buffer.asLongBuffer().put(longs);
			buffer.position(buffer.position() + size);
		};
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public Class<?> getJavaType() {
		return javaType;
	}

	@Override
	public Object accept(Object val) {
		// Throws for any value not assignable to long[]; write passes values through this check
		// before casting.
		if(javaType.isAssignableFrom(val.getClass())) return val;
		else throw new IllegalArgumentException("Tried to put value of type " + val.getClass().getName()
			+ " into uniform of type " + javaType.getName());
	}

	@Override
	public int align(int current) {
		return aligner.apply(current);
	}

	@Override
	public void write(Object val, ByteBuffer buffer) {
		writer.accept((long[]) accept(val), buffer);
	}

	@Override
	public void uploadSingle(int programID, Object val, int uniformIndex) {
		// Sends the handles straight to the program uniform, bypassing any buffer.
		ARBBindlessTexture.glProgramUniformHandleui64vARB(programID, uniformIndex, (long[]) val);
	}

	@Override
	public String name() {
		return "ARRAY";
	}

	public void resize(int arrayLength) {
		init(arrayLength);
	}
}
