/*
 * Relation that mirrors its source uniform's value unchanged, starting from the value held at
 * construction and following it whenever updateRelations finds the source dirty.
 */
package graphics.continuum.tracking.internal;

import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResourceRelation;

public class IdentityRelation<T> extends TrackedResourceRelation<T> {

    public IdentityRelation(TrackedResource<T> trackedResource) {
        super(trackedResource, trackedResource.getValue());
    }

    @Override
    public void update() {
        //noinspection unchecked
        this.doUpdate((T) this.trackedResource.getValue());
    }

}
