/*
 * Relation holding a transformed copy of its source uniform's value.
 */
package graphics.continuum.tracking.internal;

import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResourceRelation;

import java.util.function.Function;

public class TransformingRelation<T> extends TrackedResourceRelation<T> {

    private final Function<Object, T> transformer;

    public TransformingRelation(TrackedResource<?> trackedResource, Function<Object, T> transformer) {
        // The transformer runs once here on the current source value, which is null for a uniform
        // registered without a default.
        super(trackedResource, transformer.apply(trackedResource.getValue()));
        this.transformer = transformer;
    }

    @Override
    public void update() {
        this.doUpdate(this.transformer.apply(this.trackedResource.getValue()));
    }

}
