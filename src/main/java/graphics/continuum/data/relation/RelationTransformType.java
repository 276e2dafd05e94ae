/*
 * Names the kinds of transform a relation can apply. Each constant records its input, parameter
 * and result classes together with the function that performs the transform.
 */
package graphics.continuum.data.relation;

import java.util.function.BiFunction;

public enum RelationTransformType {

    /**
     * SCALE multiplies the input's float value by the factor. For example, a base of 1920 with a
     * factor of 0.5f gives 960.0f. A null factor throws NullPointerException when it is unboxed.
     */
    SCALE(Number.class, float.class, Number.class, (final Number base, final Float scaleFactor) -> base.floatValue() * scaleFactor);

    private final Class<?> inputType;
    private final Class<?> paramType;
    private final Class<?> resultType;
    private final BiFunction<?, ?, ?> transformer;

    <V, P, R> RelationTransformType(Class<V> inputType, Class<P> paramType, Class<R> resultType, BiFunction<V, P, V> transformer) {
        this.inputType = inputType;
        this.paramType = paramType;
        this.transformer = transformer;
        this.resultType = resultType;
    }

    public Class<?> getInputType() {
        return inputType;
    }

    public Class<?> getParamType() {
        return paramType;
    }

    public Class<?> getResultType() {
        return resultType;
    }

    /**
     * The function is typed with wildcards, so callers must cast it to concrete types before
     * applying it.
     */
    public BiFunction<?, ?, ?> getTransformer() {
        return transformer;
    }
}
