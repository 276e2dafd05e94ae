/*
 * Stand-in for SpongePowered Mixin (InjectionPoint). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;

/** Selects the instructions of a target method where an injector applies. */
public abstract class InjectionPoint {
	/** The code by which an @At refers to a custom injection point. */
	@Target(ElementType.TYPE)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface AtCode {
		String value();
	}

	/** How far into a constructor an injection point may select. */
	public enum RestrictTargetLevel {
		METHODS_ONLY, CONSTRUCTORS_AFTER_DELEGATE, ALLOW_ALL
	}

	public abstract boolean find(String desc, InsnList insns, Collection<AbstractInsnNode> nodes);

	public RestrictTargetLevel getTargetRestriction(IInjectionPointContext context) {
		return RestrictTargetLevel.METHODS_ONLY;
	}

	public RestrictTargetLevel getCancellationRestriction(IInjectionPointContext context) {
		return RestrictTargetLevel.METHODS_ONLY;
	}

	/** The instruction after insn, or insn itself when it is the last one. */
	public static AbstractInsnNode nextNode(InsnList insns, AbstractInsnNode insn) {
		int index = insns.indexOf(insn) + 1;
		return index < insns.size() ? insns.get(index) : insn;
	}
}
