/*
 * Stand-in for SpongePowered Mixin (BeforeInvoke). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection.points;

import java.util.Collection;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.spongepowered.asm.mixin.injection.InjectionPoint;
import org.spongepowered.asm.mixin.injection.struct.InjectionPointData;

/** Selects the invocations of a method given as "Lowner;name(desc)ret", optionally by ordinal. */
public class BeforeInvoke extends InjectionPoint {
	protected final String target;
	protected final int ordinal;

	public BeforeInvoke(InjectionPointData data) {
		// The target stays a raw string here, split by matches below; the library's
		// InjectionPointData gives an already parsed target selector instead.
		this.target = data.getTarget();
		this.ordinal = data.getOrdinal();
	}

	@Override
	public boolean find(String desc, InsnList insns, Collection<AbstractInsnNode> nodes) {
		boolean found = false;
		int seen = 0;
		for (AbstractInsnNode insn : insns) {
			if (insn instanceof MethodInsnNode && matches((MethodInsnNode) insn)) {
				if (this.ordinal < 0 || this.ordinal == seen) {
					found |= addInsn(insns, nodes, insn);
				}
				seen++;
			}
		}
		return found;
	}

	protected boolean addInsn(InsnList insns, Collection<AbstractInsnNode> nodes, AbstractInsnNode insn) {
		nodes.add(insn);
		return true;
	}

	private boolean matches(MethodInsnNode insn) {
		String owner = this.target.startsWith("L") ? this.target.substring(1, this.target.indexOf(';')) : null;
		String rest = owner != null ? this.target.substring(this.target.indexOf(';') + 1) : this.target;
		int paren = rest.indexOf('(');
		String name = paren < 0 ? rest : rest.substring(0, paren);
		return (owner == null || owner.equals(insn.owner)) && name.equals(insn.name)
				&& (paren < 0 || rest.substring(paren).equals(insn.desc));
	}
}
