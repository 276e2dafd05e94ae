/*
 * Stand-in for SpongePowered Mixin (Mixin). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a mixin class and names the classes it is applied to. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Mixin {
	Class<?>[] value() default {};

	String[] targets() default {};

	int priority() default 1000;

	boolean remap() default true;
}
