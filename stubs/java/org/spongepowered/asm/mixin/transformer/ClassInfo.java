/*
 * Stand-in for SpongePowered Mixin (ClassInfo), written for this project. Not the real library:
 * no registry serves it here.
 */
package org.spongepowered.asm.mixin.transformer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Classes as their loader's resources hold them (read, never loaded, so that no class loads while
 * another is being transformed): member lookup up the superclasses, and the common superclass that
 * frame computation asks for.
 */
final class ClassInfo {
	/** A field or method found in a class or one of its superclasses. */
	record Member(String owner, int access, String desc, boolean ownerIsInterface) {
		boolean isStatic() {
			return (this.access & Opcodes.ACC_STATIC) != 0;
		}
	}

	final ClassLoader loader;
	private final Map<String, ClassNode> nodes = new HashMap<>();

	ClassInfo(ClassLoader loader) {
		this.loader = loader;
	}

	/** The class's declarations (no code), or null when no loader has its bytes. */
	ClassNode node(String name) {
		if (!this.nodes.containsKey(name)) {
			byte[] bytes = MixinTransformer.resource(this.loader, name + ".class");
			ClassNode node = null;
			if (bytes != null) {
				node = new ClassNode();
				new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
			}
			this.nodes.put(name, node);
		}
		return this.nodes.get(name);
	}

	/** The field or method name (with desc, when not null) of start or its superclasses, or null. */
	Member find(ClassNode start, String name, String desc, boolean field) {
		for (ClassNode c = start; c != null; c = c.superName == null ? null : node(c.superName)) {
			boolean itf = (c.access & Opcodes.ACC_INTERFACE) != 0;
			if (field) {
				for (FieldNode f : c.fields) {
					if (f.name.equals(name) && (desc == null || f.desc.equals(desc))) {
						return new Member(c.name, f.access, f.desc, itf);
					}
				}
			} else {
				for (MethodNode m : c.methods) {
					if (m.name.equals(name) && (desc == null || m.desc.equals(desc))) {
						return new Member(c.name, m.access, m.desc, itf);
					}
				}
			}
		}
		return null;
	}

	/** Whether start is superName or extends it. */
	boolean isSubclass(ClassNode start, String superName) {
		for (ClassNode c = start; c != null; c = c.superName == null ? null : node(c.superName)) {
			if (c.name.equals(superName)) {
				return true;
			}
		}
		return superName.equals("java/lang/Object");
	}

	/** A writer that computes frames, asking this for common superclasses. */
	ClassWriter writer() {
		return new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
			@Override
			protected String getCommonSuperClass(String a, String b) {
				ClassNode na = node(a);
				ClassNode nb = node(b);
				if (na == null || nb == null || ((na.access | nb.access) & Opcodes.ACC_INTERFACE) != 0) {
					return "java/lang/Object";
				}
				Set<String> supers = new HashSet<>();
				for (ClassNode c = na; c != null; c = c.superName == null ? null : node(c.superName)) {
					supers.add(c.name);
				}
				for (ClassNode c = nb; c != null; c = c.superName == null ? null : node(c.superName)) {
					if (supers.contains(c.name)) {
						return c.name;
					}
				}
				return "java/lang/Object";
			}
		};
	}
}
