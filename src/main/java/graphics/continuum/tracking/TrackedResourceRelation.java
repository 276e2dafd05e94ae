/*
 * Base for a value derived from a tracked resource: a subclass computes a candidate in update and
 * passes it to doUpdate, which stores it and raises this relation's own flag only when it differs
 * from the current value.
 */
package graphics.continuum.tracking;

import java.util.Objects;

public abstract class TrackedResourceRelation<T> {

    protected final TrackedResource<?> trackedResource;

    private boolean requiresUpdate;
    private T currentValue;

    protected TrackedResourceRelation(TrackedResource<?> trackedResource, T currentValue) {
        this.trackedResource = trackedResource;
        this.currentValue = currentValue;
    }

    public T getValue() {
        return this.currentValue;
    }

    /**
     * Reports the source resource's flag, not this relation's own; TrackedResources uses it to
     * decide whether to call update.
     */
    public boolean requiresInternalUpdate() {
        return this.trackedResource.requiresUpdate();
    }

    public boolean requiresUpdate() {
        return this.requiresUpdate;
    }

    public void resetUpdate() {
        this.requiresUpdate = false;
    }

    public abstract void update();

    protected final void doUpdate(T newValue) {
        if (!Objects.equals(this.currentValue, newValue)) {
            this.currentValue = newValue;
            this.requiresUpdate = true;
        }
    }

}
