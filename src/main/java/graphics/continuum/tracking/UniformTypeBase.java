/*
 * Contract that TrackedResource delegates to for converting, sizing, aligning, writing and
 * uploading one uniform value.
 */
package graphics.continuum.tracking;

import java.nio.ByteBuffer;

public interface UniformTypeBase {

    int size();

    Class<?> getJavaType();

    Object accept(Object newValue);

    int align(int current);

    void write(Object value, ByteBuffer buffer);

    void uploadSingle(int program, Object value, int index);

    String name();

}
