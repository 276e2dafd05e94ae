/*
 * Stand-in for SpongePowered Mixin (Inject). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Inject {
	String[] method();

	At[] at();

	boolean cancellable() default false;

	LocalCapture locals() default LocalCapture.NO_CAPTURE;

	boolean remap() default true;
}
