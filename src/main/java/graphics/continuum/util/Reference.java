package graphics.continuum.util;

/**
 * A mutable holder, so that whoever shares it sees the value set by any other holder.
 */
public class Reference<T> {

    /**
     * Starts with whatever the constructor received, null included.
     */
    private T value;

    public Reference(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
