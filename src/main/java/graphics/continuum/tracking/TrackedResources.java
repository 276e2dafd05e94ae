/*
 * Registry of named uniforms and of the relations derived from them, driven once per frame.
 * Callers mark new uniform values by name, then updateRelations recomputes each relation whose
 * source resource is dirty, and completeFrame clears relation flags and then uniform flags. A
 * relation learns of a change only through its source's flag, so updateRelations has to run after
 * values are marked and before completeFrame, or the change is missed. Every relation made by the
 * factory methods stays in the list until destroy.
 */
package graphics.continuum.tracking;

import graphics.continuum.data.relation.RelationTransformType;
import graphics.continuum.renderer.uniform.GlobalUniforms;
import graphics.continuum.tracking.internal.ConstantRelation;
import graphics.continuum.tracking.internal.IdentityRelation;
import graphics.continuum.tracking.internal.TransformingRelation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class TrackedResources {

    private final Map<String, TrackedResource<?>> trackedUniforms;
    private final List<TrackedResourceRelation<?>> loadedRelations;

    public TrackedResources() {
        this.trackedUniforms = new HashMap<>();
        this.loadedRelations = new ArrayList<>();

        // Both collections must be assigned before this call, because it is handed the instance
        // that is still being constructed.
        GlobalUniforms.RegisterGameUniforms(this);
    }

    /**
     * Registers without a starting value: the value stays null and the flag stays clear until the
     * first markUniformUpdate. Reusing a name replaces the earlier entry.
     */
    public <T> void registerGlobalUniform(String name, UniformTypeBase type) {
        this.trackedUniforms.put(name, new TrackedResource<T>(type));
    }

    /**
     * A non-null default goes through update, so the uniform starts dirty; a null default equals
     * the initial null and leaves it clean.
     */
    public <T> void registerGlobalUniform(String name, UniformTypeBase type, T defaultValue) {
        var trackedResource = new TrackedResource<T>(type);
        trackedResource.update(defaultValue);
        this.trackedUniforms.put(name, trackedResource);
    }

    /**
     * Names that were never registered are ignored silently.
     */
    public void markUniformUpdate(String name, Object newValue) {
        TrackedResource<?> trackedResource = this.trackedUniforms.get(name);
        if (trackedResource != null) {
            trackedResource.update(newValue);
        }
    }

    public void resetUniformUpdates() {
        for (TrackedResource<?> trackedResource : this.trackedUniforms.values()) {
            trackedResource.resetUpdate();
        }
    }

    /**
     * Unchecked cast: T is whatever the caller asks for and is not checked here; an unknown name
     * gives null.
     */
    public <T> TrackedResource<T> getTrackedUniform(String name) {
        //noinspection unchecked
        return (TrackedResource<T>) this.trackedUniforms.get(name);
    }

    /**
     * Returns the live map, so changes made through it change this registry.
     */
    public Map<String, TrackedResource<?>> getAllUniforms() {
        return this.trackedUniforms;
    }

    public boolean isTrackingUniform(String name) {
        return this.trackedUniforms.containsKey(name);
    }

    /**
     * Only relations whose source is dirty are recomputed; a relation's own flag then rises only
     * if its value actually changed.
     */
    public void updateRelations() {
        for (TrackedResourceRelation<?> relation : this.loadedRelations) {
            if (relation.requiresInternalUpdate()) {
                relation.update();
            }
        }
    }

    /**
     * Relation flags are cleared before uniform flags; afterwards requiresInternalUpdate reports
     * false until a new value is marked.
     */
    public void completeFrame() {
        for (TrackedResourceRelation<?> loadedRelation : this.loadedRelations) {
            loadedRelation.resetUpdate();
        }
        this.resetUniformUpdates();
    }

    public <T> TrackedResourceRelation<T> constantRelation(T value) {
        var relation = new ConstantRelation<>(value);
        this.loadedRelations.add(relation);
        return relation;
    }

    /**
     * Fails fast when the name is unknown or the uniform's Java type cannot be assigned to
     * targetType, for example a Float uniform requested as Integer.
     */
    public <T> TrackedResourceRelation<T> identityRelation(String source, Class<T> targetType) {
        TrackedResource<T> trackedResource = getTrackedUniform(source);
        if (trackedResource == null) {
            throw new IllegalArgumentException("No such tracked value " + source);
        }
        Class<?> trackedType = trackedResource.getType().getJavaType();
        if (!targetType.isAssignableFrom(trackedType)) {

            throw new IllegalArgumentException("The tracked value " + source + " of type "
                    + trackedType.getName() + " can't be converted into " + targetType.getName());
        }
        var relation = new IdentityRelation<>(trackedResource);
        this.loadedRelations.add(relation);
        return relation;
    }

    /**
     * Validates in order: the source exists, its Java type fits the transform input, a parameter
     * is given exactly when the transform declares a parameter type and is of that type, and the
     * transform result fits targetType. Only then is the relation built.
     */
    public <T, P> TrackedResourceRelation<T> transformRelation(String source, RelationTransformType transformType, P transformParam, Class<T> targetType) {
        TrackedResource<T> trackedResource = getTrackedUniform(source);
        if (trackedResource == null) {
            throw new IllegalArgumentException("No such tracked value " + source);
        }
        Class<?> trackedType = trackedResource.getType().getJavaType();

        Class<?> transformInputType = transformType.getInputType();
        if (!transformInputType.isAssignableFrom(trackedType)) {
            throw new IllegalArgumentException("The tracked value " + source + " of the type "
                    + trackedType.getName() + " is not usable as an input of the transform type "
                    + transformType.name() + " which expects " + transformInputType.getName() + " as inputs");
        }
        Class<?> transformParamType = transformType.getParamType();
        if (transformParamType == null && transformParam != null) {
            throw new IllegalArgumentException("The transform type " + transformType.name()
                    + " does not expect a transform parameter");
        }
        if (transformParamType != null && transformParam == null) {
            throw new IllegalArgumentException("The transform type " + transformType.name()
                    + " requires a parameter of the type " + transformParamType.getName());
        }
        if (transformParamType != null && !transformParamType.isAssignableFrom(transformParam.getClass())) {
            throw new IllegalArgumentException("The transform type " + transformType.name()
                    + " requires a parameter of the type " + transformParamType.getName()
                    + ", but got a " + transformParam.getClass().getName());
        }

        Class<?> transformResultType = transformType.getResultType();
        if (!targetType.isAssignableFrom(transformResultType)) {
            throw new IllegalArgumentException("Transform type " + transformType.name()
                    + " yields values of the type " + transformResultType.getName()
                    + ", but required something compatible with " + targetType.getName());
        }

        // The earlier checks are what keep these unchecked casts and the cast of each result to T
        // in line with the real types.
        BiFunction<Object, P, Object> transformFunction = (BiFunction<Object, P, Object>) transformType.getTransformer();
        var relation = new TransformingRelation<T>(
                trackedResource,
                value -> (T) transformFunction.apply(value, transformParam)
        );
        this.loadedRelations.add(relation);
        return relation;
    }

    public void destroy() {
        this.loadedRelations.clear();
        this.trackedUniforms.clear();
    }

    /**
     * Picks the resource whose case-insensitive comparison with name has the smallest absolute
     * value, keeping the first one on ties. For "abc" against "abd" (score 1) and "abz" (score
     * 23), "abd" wins. An empty list returns name itself.
     */
    public static String closestResourceName(String name, List<String> resources) {
        String bestMatch = name;
        int score = Integer.MAX_VALUE;
        for (String resource : resources) {
            int currentScore = Math.abs(name.compareToIgnoreCase(resource));
            if (currentScore < score) {
                bestMatch = resource;
                score = currentScore;
            }
        }
        return bestMatch;
    }

}
