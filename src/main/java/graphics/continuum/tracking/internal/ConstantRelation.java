/*
 * Relation with a fixed value and no source resource.
 */
package graphics.continuum.tracking.internal;

import graphics.continuum.tracking.TrackedResourceRelation;

public class ConstantRelation<T> extends TrackedResourceRelation<T> {

    public ConstantRelation(T value) {
        // No resource is passed, so requiresInternalUpdate is overridden to false, which keeps
        // updateRelations from reading the null source.
        super(null, value);
    }

    @Override
    public boolean requiresInternalUpdate() {
        return false;
    }

    @Override
    public boolean requiresUpdate() {
        return false;
    }

    @Override
    public void update() {
        // NOP - Constant relation never needs an update.
    }

}
