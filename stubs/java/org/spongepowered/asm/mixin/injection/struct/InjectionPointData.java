/*
 * Stand-in for SpongePowered Mixin (InjectionPointData). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection.struct;

/** The parsed @At of an injection point: the invoke target descriptor and ordinal. */
public class InjectionPointData {
	private final String target;
	private final int ordinal;

	public InjectionPointData(String target, int ordinal) {
		this.target = target;
		this.ordinal = ordinal;
	}

	public String getTarget() {
		return this.target;
	}

	public int getOrdinal() {
		return this.ordinal;
	}
}
