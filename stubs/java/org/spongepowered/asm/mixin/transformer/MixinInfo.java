/*
 * Stand-in for SpongePowered Mixin (MixinInfo), written for this project. Not the real library:
 * no registry serves it here.
 */
package org.spongepowered.asm.mixin.transformer;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/** A mixin class as read from its bytes (never loaded): its targets from @Mixin, @Pseudo and priority, and whether its config is required. */
final class MixinInfo {
	final String name;
	final ClassNode node;
	final List<String> targets = new ArrayList<>();
	final boolean pseudo;
	final int priority;
	final boolean required;

	MixinInfo(ClassNode node, boolean required) {
		this.name = node.name;
		this.node = node;
		this.required = required;
		AnnotationNode mixin = annotation(node.visibleAnnotations, node.invisibleAnnotations, "Mixin");
		if (mixin != null) {
			for (Type type : MixinInfo.<List<Type>>value(mixin, "value", List.of())) {
				this.targets.add(type.getInternalName());
			}
			for (String target : MixinInfo.<List<String>>value(mixin, "targets", List.of())) {
				this.targets.add(target.replace('.', '/'));
			}
		}
		this.pseudo = annotation(node.visibleAnnotations, node.invisibleAnnotations, "Pseudo") != null;
		// The default of 1000 matches Mixin, but a config's mixinPriority, which Mixin uses as its
		// mixins' default, is not read.
		this.priority = mixin == null ? 1000 : value(mixin, "priority", 1000);
	}

	String simpleName() {
		return this.name.substring(this.name.lastIndexOf('/') + 1);
	}

	/** The mixin annotation named like "Shadow" or "injection/Inject" on a member, or null. */
	static AnnotationNode annotation(Object member, String name) {
		return member instanceof MethodNode m ? annotation(m.visibleAnnotations, m.invisibleAnnotations, name)
				: annotation(((FieldNode) member).visibleAnnotations, ((FieldNode) member).invisibleAnnotations, name);
	}

	private static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String name) {
		String desc = "Lorg/spongepowered/asm/mixin/" + name + ";";
		for (List<AnnotationNode> list : List.of(visible == null ? List.<AnnotationNode>of() : visible, invisible == null ? List.<AnnotationNode>of() : invisible)) {
			for (AnnotationNode a : list) {
				if (a.desc.equals(desc)) {
					return a;
				}
			}
		}
		return null;
	}

	/** An annotation value; an enum value is given as its constant's name. */
	@SuppressWarnings("unchecked")
	static <T> T value(AnnotationNode annotation, String key, T otherwise) {
		for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
			if (annotation.values.get(i).equals(key)) {
				Object value = annotation.values.get(i + 1);
				return (T) (value instanceof String[] e ? e[1] : value);
			}
		}
		return otherwise;
	}

	/** Splits "Lowner;name(desc)ret", "name(desc)ret" or "name" into {owner or null, name, desc or null}. */
	static String[] reference(String ref) {
		String owner = null;
		int semicolon = ref.indexOf(';');
		if (ref.startsWith("L") && semicolon > 0 && (ref.indexOf('(') < 0 || semicolon < ref.indexOf('('))) {
			owner = ref.substring(1, semicolon);
			ref = ref.substring(semicolon + 1);
		}
		int paren = ref.indexOf('(');
		return new String[] {owner, paren < 0 ? ref : ref.substring(0, paren), paren < 0 ? null : ref.substring(paren)};
	}
}
