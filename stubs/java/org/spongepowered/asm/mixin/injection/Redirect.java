/*
 * Stand-in for SpongePowered Mixin (Redirect). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Redirect {
	String[] method();

	At at();

	boolean remap() default true;
}
