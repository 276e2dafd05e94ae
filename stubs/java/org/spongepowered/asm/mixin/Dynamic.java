/*
 * Stand-in for SpongePowered Mixin (Dynamic). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Documents that a member's target is added at runtime; no effect on weaving. */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface Dynamic {
	String value() default "";
}
