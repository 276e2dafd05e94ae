/*
 * Stand-in for SpongePowered Mixin (At). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An injection point: HEAD, TAIL, RETURN or INVOKE of a target descriptor. */
@Target({})
@Retention(RetentionPolicy.CLASS)
public @interface At {
	// Mixin's Shift also has BY, used with an At's by(); this stub has neither.
	enum Shift {
		NONE, BEFORE, AFTER
	}

	String value();

	String target() default "";

	Shift shift() default Shift.NONE;

	int ordinal() default -1;

	boolean remap() default true;
}
