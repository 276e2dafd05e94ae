/*
 * Holds one uniform's value and a dirty flag. update converts a changed value through the type's
 * accept and sets the flag, which stays set until resetUpdate; sizing, alignment, buffer writing
 * and upload are all delegated to the type.
 */
package graphics.continuum.tracking;

import java.nio.ByteBuffer;
import java.util.Objects;

public class TrackedResource<T> {

    private final UniformTypeBase type;

    private boolean requiresUpdate;
    private T value;

    public TrackedResource(UniformTypeBase type) {
        this.type = type;
    }

    /**
     * The equality check compares the stored value with the incoming object as passed, before
     * accept converts it; an equal value leaves both the value and the flag untouched.
     */
    public void update(Object value) {
        if (Objects.equals(this.value, value)) {
            return;
        }
        this.requiresUpdate = true;
        //noinspection unchecked
        this.value = (T) this.type.accept(value);
    }

    public boolean requiresUpdate() {
        return this.requiresUpdate;
    }

    public UniformTypeBase getType() {
        return this.type;
    }

    public T getValue() {
        return this.value;
    }

    public void resetUpdate() {
        this.requiresUpdate = false;
    }

    public int size() {
        return this.type.size();
    }

    public int align(int current) {
        return this.type.align(current);
    }

    public void write(ByteBuffer buffer) {
        this.type.write(this.value, buffer);
    }

    public void upload(int program, int index) {
        this.type.uploadSingle(program, this.value, index);
    }

}
