/*
 * Stand-in for SpongePowered Mixin (CallbackInfo). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection.callback;

/** Handed to an injector; cancel() makes the target return at the injection point. */
public class CallbackInfo {
	private final String name;
	private final boolean cancellable;
	private boolean cancelled;

	public CallbackInfo(String name, boolean cancellable) {
		this.name = name;
		this.cancellable = cancellable;
	}

	public String getId() {
		return this.name;
	}

	public boolean isCancellable() {
		return this.cancellable;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void cancel() {
		if (!this.cancellable) {
			// IllegalStateException in this stub; Mixin throws a CancellationException here.
			throw new IllegalStateException("The injection for " + this.name + " is not cancellable");
		}
		this.cancelled = true;
	}
}
