/*
 * Describes each supported uniform kind with its packed size, alignment rule, Java value class,
 * buffer writer and direct program uploader. Callers first call align() with the current buffer
 * offset and then write(), which advances the buffer by exactly size() bytes. They can also call
 * uploadSingle() to set one uniform location on a program. Both write() and uploadSingle() pass
 * the value through accept() before using the stored lambdas. The static helpers classify GL
 * active-uniform type enums: plain types map to constants, while sampler and image enums are only
 * recognised as groups.
 */
package graphics.continuum.renderer.uniform;

import graphics.continuum.tracking.UniformTypeBase;

import java.nio.ByteBuffer;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.logging.log4j.util.TriConsumer;
import org.joml.Matrix4fc;
import org.joml.Vector2fc;
import org.joml.Vector2ic;
import org.joml.Vector3fc;
import org.joml.Vector3ic;
import org.joml.Vector4fc;
import org.joml.Vector4ic;
import org.lwjgl.opengl.ARBBindlessTexture;
import org.lwjgl.opengl.ARBGPUShaderInt64;
import org.lwjgl.opengl.GL46;
import org.lwjgl.system.MemoryStack;

import static org.lwjgl.opengl.ARBGPUShaderInt64.GL_INT64_ARB;
import static org.lwjgl.opengl.GL46.*;

/**
 * Each constant is built from a byte size, the Java class a value must be assignable to, an offset
 * aligner, a ByteBuffer writer and a program uploader taking (program, value, location).
 */
public enum UniformType implements UniformTypeBase {

    BOOLEAN(
            4,
            Boolean.class,
            current -> {
                // Rounds the offset up to the next multiple of 4, e.g. 10 gives 10 - 2 + 4 = 12,
                // while 8 stays 8.
                int alignment = current % 4;
                return current - alignment + (alignment == 0 ? 0 : 4);
            },
            (Boolean b, ByteBuffer buffer) -> buffer.putInt(b ? 1 : 0),
            (Integer program, Boolean value, Integer index) -> GL46.glProgramUniform1i(program, index, value ? 1 : 0)
    ),
    FLOAT(
            4,
            Float.class,
            current -> {
                int alignment = current % 4;
                return current - alignment + (alignment == 0 ? 0 : 4);
            },
            (Float v, ByteBuffer buffer) -> buffer.putFloat(v),
            (Integer program, Float value, Integer index) -> GL46.glProgramUniform1f(program, index, value)
    ),
    INTEGER(
            4,
            Integer.class,
            current -> {
                int alignment = current % 4;
                return current - alignment + (alignment == 0 ? 0 : 4);
            },
            (Integer v, ByteBuffer buffer) -> buffer.putInt(v),
            (Integer program, Integer value, Integer index) -> GL46.glProgramUniform1i(program, index, value)
    ),
    VEC2(
            8,
            Vector2fc.class,
            current -> {
                int alignment = current % 8;
                return current - alignment + (alignment == 0 ? 0 : 8);
            },

            (Vector2fc v, ByteBuffer buffer) -> {
                // JOML's get(ByteBuffer) writes at the current position without moving it, so the
                // position is advanced by hand to match size().
                v.get(buffer);
                buffer.position(buffer.position() + 8);},
            (Integer program, Vector2fc value, Integer index) -> GL46.glProgramUniform2f(program, index, value.x(), value.y())
    ),
    IVEC2(
            8,
            Vector2ic.class,
            current -> {
                int alignment = current % 8;
                return current - alignment + (alignment == 0 ? 0 : 8);
            },
            (Vector2ic v, ByteBuffer buffer) -> {
                v.get(buffer);
                buffer.position(buffer.position() + 8);},
            (Integer program, Vector2ic value, Integer index) -> GL46.glProgramUniform2i(program, index, value.x(), value.y())
    ),
    VEC3(
            16,
            Vector3fc.class,
            current -> {
                int alignment = current % 16;
                return current - alignment + (alignment == 0 ? 0 : 16);
            },
            (Vector3fc v, ByteBuffer buffer) -> {
                // Only three floats (12 bytes) are written, but the position moves 16 so the value
                // fills its whole 16-byte slot; the last 4 bytes keep whatever the buffer held.
                v.get(buffer);
                buffer.position(buffer.position() + 16);},
            (Integer program, Vector3fc value, Integer index) -> GL46.glProgramUniform3f(program, index, value.x(), value.y(), value.z())
    ),
    IVEC3(
            16,
            Vector3ic.class,
            current -> {
                int alignment = current % 16;
                return current - alignment + (alignment == 0 ? 0 : 16);
            },
            (Vector3ic v, ByteBuffer buffer) -> {
                v.get(buffer);
                buffer.position(buffer.position() + 16);
            },
            (Integer program, Vector3ic value, Integer index) -> GL46.glProgramUniform3i(program, index, value.x(), value.y(), value.z())
    ),
    VEC4(
            16,
            Vector4fc.class,
            current -> {
                int alignment = current % 16;
                return current - alignment + (alignment == 0 ? 0 : 16);
            },
            (Vector4fc v, ByteBuffer buffer) -> {
                v.get(buffer);
                buffer.position(buffer.position() + 16);
            },
            (Integer program, Vector4fc value, Integer index) -> GL46.glProgramUniform4f(program, index, value.x(), value.y(), value.z(), value.w())
    ),
    IVEC4(
            16,
            Vector4ic.class,
            current -> {
                int alignment = current % 16;
                return current - alignment + (alignment == 0 ? 0 : 16);
            },
            (Vector4ic v, ByteBuffer buffer) -> {
                v.get(buffer);
                buffer.position(buffer.position() + 16);
            },
            (Integer program, Vector4ic value, Integer index) -> GL46.glProgramUniform4i(program, index, value.x(), value.y(), value.z(), value.w())
    ),
    MAT4(
            64,
            Matrix4fc.class,
            current -> {
                // Matrices align to 16 rather than to their 64-byte size, e.g. offset 20 becomes
                // 32.
                int alignment = current % 16;
                return current - alignment + (alignment == 0 ? 0 : 16);
            },
            (Matrix4fc v, ByteBuffer buffer) -> {
                v.get(buffer);
                buffer.position(buffer.position() + 64);
            },
            (Integer program, Matrix4fc value, Integer index) -> {
                // The 16-float buffer comes from the thread's memory stack and is released when
                // the try block ends, after the GL call has read it; transpose is false because
                // JOML fills it column by column.
                try(MemoryStack stack = MemoryStack.stackPush()) {
                    GL46.glProgramUniformMatrix4fv(program, index, false, value.get(stack.mallocFloat(16)));
                }
            }
    ),
    SAMPLER(
            4,
            Integer.class,
            current -> {
                int alignment = current % 4;
                return current - alignment + (alignment == 0 ? 0 : 4);
            },
            (Integer v, ByteBuffer buffer) -> buffer.putInt(v),
            (Integer program, Integer value, Integer index) -> GL46.glProgramUniform1i(program, index, value)
    ),
    IMAGE(
            4,
            Integer.class,
            current -> {
                int alignment = current % 4;
                return current - alignment + (alignment == 0 ? 0 : 4);
            },
            (Integer v, ByteBuffer buffer) -> buffer.putInt(v),
            (Integer program, Integer value, Integer index) -> GL46.glProgramUniform1i(program, index, value)
    ),
    /**
     * Bindless handles are 64-bit values, written as 8 bytes and uploaded through the ARB bindless
     * texture call instead of glProgramUniform1i.
     */
    SAMPLER_BINDLESS(
            8,
            Long.class,
            current -> {
                int alignment = current % 8;
                return current - alignment + (alignment == 0 ? 0 : 8);
            },
            (Long v, ByteBuffer buffer) -> buffer.putLong(v),
            (Integer program, Long value, Integer index) -> ARBBindlessTexture.glProgramUniformHandleui64ARB(program, index, value)
    ),
    IMAGE_BINDLESS(
            8,
            Long.class,
            current -> {
                int alignment = current % 8;
                return current - alignment + (alignment == 0 ? 0 : 8);
            },
            (Long v, ByteBuffer buffer) -> buffer.putLong(v),
            (Integer program, Long value, Integer index) -> ARBBindlessTexture.glProgramUniformHandleui64ARB(program, index, value)
    ),
    INT64(
            8,
            Long.class,
            current -> {
                int alignment = current % 8;
                return current - alignment + (alignment == 0 ? 0 : 8);
            },
            (Long v, ByteBuffer buffer) -> buffer.putLong(v),
            (Integer program, Long value, Integer index) -> ARBGPUShaderInt64.glProgramUniform1i64ARB(program, index, value)
    ),
    ;

    /**
     * Bytes one value occupies in the buffer, including trailing padding such as the 4 unused
     * bytes of VEC3.
     */
    private final int size;
    private final Class<?> javaType;
    /**
     * Maps a current byte offset to the offset where a value of this type must start.
     */
    private final Function<Integer, Integer> aligner;
    private final BiConsumer<Object, ByteBuffer> writer;
    private final TriConsumer<Integer, Object, Integer> uploader;

    /**
     * The casts erase each constant's own parameter types so all lambdas share one field type;
     * they stay consistent only because accept() checks the value's class before any writer or
     * uploader is called, otherwise the lambda would fail with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    UniformType(int size, Class<?> javaType, Function<Integer, Integer> aligner, BiConsumer<?, ByteBuffer> writer, TriConsumer<Integer, ?, Integer> uploader) {
        this.size = size;
        this.javaType = javaType;
        this.aligner = aligner;
        this.writer = (BiConsumer<Object, ByteBuffer>) writer;
        this.uploader = (TriConsumer<Integer, Object, Integer>) uploader;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public Class<?> getJavaType() {
        return this.javaType;
    }

    @Override
    public Object accept(Object value) {
        // Uses isAssignableFrom so implementations of the JOML read-only interfaces, e.g. a
        // Vector3f for VEC3, are accepted; a null value throws a NullPointerException from
        // getClass().
        if(!this.javaType.isAssignableFrom(value.getClass())) {
            throw new IllegalArgumentException("Tried to put value of type " + value.getClass().getName() + " into uniform of type " + this.javaType.getName() + " [" + this.name() + "]");
        }
        return value;
    }

    @Override
    public int align(int current) {
        return this.aligner.apply(current);
    }

    /**
     * Writes at the buffer's current position, so align() should be applied to that position
     * first; the buffer must have at least size() bytes left.
     */
    @Override
    public void write(Object value, ByteBuffer buffer) {
        this.writer.accept(this.accept(value), buffer);
    }

    /**
     * Unlike write(), the returned function does not check the value's class.
     */
    public Function<Integer, Integer> getAligner() {
        return this.aligner;
    }

    public BiConsumer<Object, ByteBuffer> getWriter() {
        return this.writer;
    }

    @Override
    public void uploadSingle(int program, Object value, int index) {
        this.uploader.accept(program, this.accept(value), index);
    }

    /**
     * Translates a GL active-uniform type enum into a constant. Sampler, image, bool-vector and
     * non-4x4 matrix enums are not listed and give null, so SAMPLER, IMAGE and the bindless
     * constants are never returned here and callers must handle null.
     */
    public static UniformType getUniformTypeFromGLType(int type) {
        switch (type) {

            case GL_FLOAT:
                return FLOAT;
            case GL_INT:
                return INTEGER;
            case GL_INT64_ARB:
                return INT64;
            case GL_FLOAT_VEC2:
                return VEC2;
            case GL_FLOAT_VEC3:
                return VEC3;
            case GL_FLOAT_VEC4:
                return VEC4;
            case GL_INT_VEC2:
                return IVEC2;
            case GL_INT_VEC3:
                return IVEC3;
            case GL_INT_VEC4:
                return IVEC4;
            case GL_BOOL:
                return BOOLEAN;
            case GL_FLOAT_MAT4:
                return MAT4;
            default:
                return null;
        }
    }

    /**
     * Groups every float, signed-int and unsigned-int image type listed below, across all
     * dimensionalities, array, multisample, rect, buffer and cube forms.
     */
    public static boolean isGLTypeGenericImage(int type) {
        switch (type) {
            case GL_IMAGE_1D:
            case GL_IMAGE_1D_ARRAY:
            case GL_IMAGE_2D:
            case GL_IMAGE_2D_ARRAY:
            case GL_IMAGE_2D_MULTISAMPLE:
            case GL_IMAGE_2D_MULTISAMPLE_ARRAY:
            case GL_IMAGE_2D_RECT:
            case GL_IMAGE_3D:
            case GL_IMAGE_BUFFER:
            case GL_IMAGE_CUBE:
            case GL_IMAGE_CUBE_MAP_ARRAY:

            case GL_INT_IMAGE_1D:
            case GL_INT_IMAGE_1D_ARRAY:
            case GL_INT_IMAGE_2D:
            case GL_INT_IMAGE_2D_ARRAY:
            case GL_INT_IMAGE_2D_MULTISAMPLE:
            case GL_INT_IMAGE_2D_MULTISAMPLE_ARRAY:
            case GL_INT_IMAGE_2D_RECT:
            case GL_INT_IMAGE_3D:
            case GL_INT_IMAGE_BUFFER:
            case GL_INT_IMAGE_CUBE:
            case GL_INT_IMAGE_CUBE_MAP_ARRAY:

            case GL_UNSIGNED_INT_IMAGE_1D:
            case GL_UNSIGNED_INT_IMAGE_1D_ARRAY:
            case GL_UNSIGNED_INT_IMAGE_2D:
            case GL_UNSIGNED_INT_IMAGE_2D_ARRAY:
            case GL_UNSIGNED_INT_IMAGE_2D_MULTISAMPLE:
            case GL_UNSIGNED_INT_IMAGE_2D_MULTISAMPLE_ARRAY:
            case GL_UNSIGNED_INT_IMAGE_2D_RECT:
            case GL_UNSIGNED_INT_IMAGE_3D:
            case GL_UNSIGNED_INT_IMAGE_BUFFER:
            case GL_UNSIGNED_INT_IMAGE_CUBE:
            case GL_UNSIGNED_INT_IMAGE_CUBE_MAP_ARRAY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Covers the float, signed-int and unsigned-int sampler types listed below; shadow sampler
     * enums are not among them and return false.
     */
    public static boolean isGLTypeSamplerGeneric(int type) {
        switch (type) {
            case GL_SAMPLER_1D:
            case GL_SAMPLER_1D_ARRAY:
            case GL_SAMPLER_2D:
            case GL_SAMPLER_2D_ARRAY:
            case GL_SAMPLER_2D_MULTISAMPLE:
            case GL_SAMPLER_2D_MULTISAMPLE_ARRAY:
            case GL_SAMPLER_2D_RECT:
            case GL_SAMPLER_3D:
            case GL_SAMPLER_BUFFER:
            case GL_SAMPLER_CUBE:
            case GL_SAMPLER_CUBE_MAP_ARRAY:

            case GL_INT_SAMPLER_1D:
            case GL_INT_SAMPLER_1D_ARRAY:
            case GL_INT_SAMPLER_2D:
            case GL_INT_SAMPLER_2D_ARRAY:
            case GL_INT_SAMPLER_2D_MULTISAMPLE:
            case GL_INT_SAMPLER_2D_MULTISAMPLE_ARRAY:
            case GL_INT_SAMPLER_2D_RECT:
            case GL_INT_SAMPLER_3D:
            case GL_INT_SAMPLER_BUFFER:
            case GL_INT_SAMPLER_CUBE:
            case GL_INT_SAMPLER_CUBE_MAP_ARRAY:

            case GL_UNSIGNED_INT_SAMPLER_1D:
            case GL_UNSIGNED_INT_SAMPLER_1D_ARRAY:
            case GL_UNSIGNED_INT_SAMPLER_2D:
            case GL_UNSIGNED_INT_SAMPLER_2D_ARRAY:
            case GL_UNSIGNED_INT_SAMPLER_2D_MULTISAMPLE:
            case GL_UNSIGNED_INT_SAMPLER_2D_MULTISAMPLE_ARRAY:
            case GL_UNSIGNED_INT_SAMPLER_2D_RECT:
            case GL_UNSIGNED_INT_SAMPLER_3D:
            case GL_UNSIGNED_INT_SAMPLER_BUFFER:
            case GL_UNSIGNED_INT_SAMPLER_CUBE:
            case GL_UNSIGNED_INT_SAMPLER_CUBE_MAP_ARRAY:
                return true;
            default:
                return false;
        }
    }

}
