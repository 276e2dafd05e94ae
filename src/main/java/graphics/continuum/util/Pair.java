package graphics.continuum.util;

/**
 * An immutable pair of two values. The first value doubles as the key, the second as the value.
 */
public class Pair<A, B> {

    /**
     * Only which objects are held is fixed. The held objects can still change, and either may be
     * null.
     */
    private final A a;
    private final B b;

    public Pair(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public A getA() {
        return a;
    }

    public B getB() {
        return b;
    }

    public A getKey() {
        return a;
    }

    public B getValue() {
        return b;
    }
}
