/*
 * Stand-in for SpongePowered Mixin (CallbackInfoReturnable). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection.callback;

/** A CallbackInfo that carries the target's return value. */
public class CallbackInfoReturnable<R> extends CallbackInfo {
	private R returnValue;

	public CallbackInfoReturnable(String name, boolean cancellable) {
		super(name, cancellable);
	}

	public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
		super(name, cancellable);
		this.returnValue = returnValue;
	}

	public R getReturnValue() {
		return this.returnValue;
	}

	public void setReturnValue(R returnValue) {
		cancel();
		this.returnValue = returnValue;
	}
}
