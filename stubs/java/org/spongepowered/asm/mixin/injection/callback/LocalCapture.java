/*
 * Stand-in for SpongePowered Mixin (LocalCapture). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection.callback;

/** How an injector captures the target's locals. */
public enum LocalCapture {
	/**
	 * Mixin also has PRINT and CAPTURE_FAILSOFT, which this stub lacks.
	 */
	NO_CAPTURE, CAPTURE_FAILHARD, CAPTURE_FAILEXCEPTION
}
