/*
 * Stand-in for SpongePowered Mixin (the class merger), written for this project. Not the real library:
 * no registry serves it here.
 */
package org.spongepowered.asm.mixin.transformer;

import static org.spongepowered.asm.mixin.transformer.MixinInfo.annotation;
import static org.spongepowered.asm.mixin.transformer.MixinInfo.value;
import static org.spongepowered.asm.mixin.transformer.MixinTransformer.fail;
import static org.spongepowered.asm.mixin.transformer.MixinTransformer.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Weaves the mixins of one target class. Each mixin is copied with every reference to the mixin class
 * rewritten to the target: members first (shadows checked, overwrites, unique and other members,
 * initialisers, accessors, interfaces), then all injection points of all mixins are found in the
 * target's code as it stands, then the injections, then the redirects.
 */
final class TargetWeaver implements Opcodes {
	final ClassInfo info;
	final ClassNode target = new ClassNode();
	final List<MethodNode> originalMethods = new ArrayList<>();
	private final List<MixinInfo> mixins;
	private final List<Injector> injectors = new ArrayList<>();
	private final Map<MethodNode, Integer> nextLocal = new HashMap<>();

	TargetWeaver(ClassInfo info, List<MixinInfo> mixins) {
		this.info = info;
		this.mixins = mixins;
	}

	byte[] weave(byte[] bytes) {
		new ClassReader(bytes).accept(this.target, ClassReader.SKIP_FRAMES);
		this.originalMethods.addAll(this.target.methods);
		for (MixinInfo mixin : this.mixins) {
			merge(mixin);
		}
		for (Injector injector : this.injectors) {
			injector.resolve();
		}
		for (Injector injector : this.injectors) {
			injector.apply(false);
		}
		for (Injector injector : this.injectors) {
			injector.apply(true);
		}
		ClassWriter writer = this.info.writer();
		this.target.accept(writer);
		return writer.toByteArray();
	}

	/** A local slot of size 1 or 2 that no code of m uses yet. */
	int newLocal(MethodNode m, int size) {
		int slot = this.nextLocal.getOrDefault(m, m.maxLocals);
		this.nextLocal.put(m, slot + size);
		return slot;
	}

	private void merge(MixinInfo mixin) {
		ClassNode src = mixin.node;
		String simple = mixin.simpleName();
		if ((src.access & ACC_INTERFACE) != 0) {
			addInterface(src.name);
			for (MethodNode m : src.methods) {
				addAccessor(mixin, m, m);
			}
			return;
		}
		if (!this.info.isSubclass(this.target, src.superName)) {
			fail(mixin.required, simple + " extends " + src.superName + ", which its target " + this.target.name + " does not; the mixin is not applied");
			return;
		}
		if ((src.version & 0xFFFF) > (this.target.version & 0xFFFF)) {
			this.target.version = src.version;
		}
		// the names of unique members that clash with the target's are made unique
		SimpleRemapper types = new SimpleRemapper(src.name, this.target.name);
		Map<String, String> mapping = new HashMap<>(Map.of(src.name, this.target.name));
		for (FieldNode f : src.fields) {
			if (annotation(f, "Unique") != null && field(f.name) != null) {
				String name = f.name + "$" + simple;
				for (int i = 2; field(name) != null; i++) {
					name = f.name + "$" + simple + i;
				}
				mapping.put(src.name + "." + f.name, name);
			}
		}
		for (MethodNode m : src.methods) {
			String desc = types.mapMethodDesc(m.desc);
			// The library gives every handler a generated name; here a handler, unique or
			// synthetic method is renamed only when its name and descriptor clash with a target
			// method, as name$Mixin, then name$Mixin2 and so on.
			boolean renamed = annotation(m, "Unique") != null || (m.access & ACC_SYNTHETIC) != 0
					|| annotation(m, "injection/Inject") != null || annotation(m, "injection/Redirect") != null;
			if (renamed && method(m.name, desc) != null) {
				String name = m.name + "$" + simple;
				for (int i = 2; method(name, desc) != null; i++) {
					name = m.name + "$" + simple + i;
				}
				mapping.put(src.name + "." + m.name + m.desc, name);
			}
		}
		ClassNode mapped = new ClassNode();
		src.accept(new ClassRemapper(mapped, new SimpleRemapper(mapping)));

		for (String itf : mapped.interfaces) {
			addInterface(itf);
		}
		for (int i = 0; i < src.fields.size(); i++) {
			FieldNode f = mapped.fields.get(i);
			if (annotation(src.fields.get(i), "Shadow") != null) {
				if (this.info.find(this.target, f.name, f.desc, true) == null) {
					fail(mixin.required, simple + ": @Shadow field " + f.name + " " + f.desc + " not found in " + this.target.name);
				}
			} else if (field(f.name) != null) {
				log(simple + ": field " + f.name + " is already in " + this.target.name + "; the target's is kept");
			} else {
				f.access &= ~ACC_FINAL; // its initialiser moves out of <init>/<clinit>
				this.target.fields.add(f);
			}
		}
		boolean initialiser = false;
		for (int i = 0; i < src.methods.size(); i++) {
			MethodNode original = src.methods.get(i);
			MethodNode m = mapped.methods.get(i);
			if (m.name.equals("<init>")) {
				initialiser = initialiser || addInitialiser(mixin, m);
			} else if (m.name.equals("<clinit>")) {
				addStaticInitialiser(mixin, m);
			} else if (annotation(original, "Shadow") != null) {
				if (this.info.find(this.target, m.name, m.desc, false) == null) {
					fail(mixin.required, simple + ": @Shadow method " + m.name + m.desc + " not found in " + this.target.name);
				}
			} else if (annotation(original, "gen/Invoker") != null || annotation(original, "gen/Accessor") != null) {
				addAccessor(mixin, original, m);
			} else if ((m.access & ACC_ABSTRACT) == 0) {
				MethodNode existing = method(m.name, m.desc);
				if (annotation(original, "Overwrite") != null || existing != null) {
					overwrite(mixin, existing, m, annotation(original, "Overwrite") != null);
					continue;
				}
				this.target.methods.add(m);
				AnnotationNode inject = annotation(original, "injection/Inject");
				AnnotationNode redirect = annotation(original, "injection/Redirect");
				if (inject != null || redirect != null) {
					this.injectors.add(new Injector(this, mixin, m, redirect != null ? redirect : inject, redirect != null));
				}
			}
		}
	}

	private void overwrite(MixinInfo mixin, MethodNode existing, MethodNode m, boolean annotated) {
		String what = mixin.simpleName() + ": " + (annotated ? "@Overwrite " : "method ") + m.name + m.desc;
		if (existing == null) {
			fail(mixin.required, what + " finds no such method in " + this.target.name);
		} else if ((existing.access & ACC_STATIC) != (m.access & ACC_STATIC)) {
			fail(mixin.required, what + " differs from " + this.target.name + "'s in being static; not overwritten");
		} else {
			if (!annotated) {
				log(what + " is already in " + this.target.name + "; overwritten without @Overwrite");
			}
			existing.instructions = m.instructions;
			existing.tryCatchBlocks = m.tryCatchBlocks;
			existing.localVariables = m.localVariables;
			existing.maxLocals = m.maxLocals;
			existing.maxStack = m.maxStack;
		}
	}

	/** Moves the mixin constructor's code after its super() call (field initialisers) into a method that every target constructor calls after its own super(). */
	private boolean addInitialiser(MixinInfo mixin, MethodNode ctor) {
		MethodInsnNode delegate = delegateCall(ctor);
		if (delegate == null || delegate.owner.equals(this.target.name)) {
			return false;
		}
		// The library copies the initialiser code into each target constructor; here it goes into
		// one private method that those constructors call right after their super().
		MethodNode init = new MethodNode(ACC_PRIVATE | ACC_SYNTHETIC, "mixin$init$" + mixin.simpleName(), "()V", null, null);
		boolean code = false;
		while (delegate.getNext() != null) {
			AbstractInsnNode n = delegate.getNext();
			code |= n.getOpcode() >= 0 && n.getOpcode() != RETURN;
			if (n instanceof VarInsnNode v && v.var != 0 || n instanceof IincInsnNode) {
				fail(mixin.required, mixin.simpleName() + ": its constructor's code uses the constructor's parameters; its initialisers are not merged");
				return true;
			}
			ctor.instructions.remove(n);
			init.instructions.add(n);
		}
		if (!code) {
			return true;
		}
		init.tryCatchBlocks = ctor.tryCatchBlocks;
		init.maxStack = ctor.maxStack;
		init.maxLocals = 1;
		this.target.methods.add(init);
		for (MethodNode m : this.originalMethods) {
			MethodInsnNode call = m.name.equals("<init>") ? delegateCall(m) : null;
			if (call != null && !call.owner.equals(this.target.name)) {
				InsnList c = new InsnList();
				c.add(new VarInsnNode(ALOAD, 0));
				c.add(new MethodInsnNode(INVOKESPECIAL, this.target.name, init.name, "()V", false));
				m.instructions.insert(call, c);
			}
		}
		return true;
	}

	/** The mixin's static initialiser becomes a method that the target's <clinit> calls at its end. */
	private void addStaticInitialiser(MixinInfo mixin, MethodNode m) {
		// The library appends the mixin's static initialiser code to the target's <clinit>; here
		// it stays a separate method that each RETURN of <clinit> calls.
		m.name = "mixin$clinit$" + mixin.simpleName();
		m.access = ACC_PRIVATE | ACC_STATIC | ACC_SYNTHETIC;
		this.target.methods.add(m);
		MethodNode clinit = method("<clinit>", "()V");
		if (clinit == null) {
			clinit = new MethodNode(ACC_STATIC, "<clinit>", "()V", null, null);
			clinit.instructions.add(new InsnNode(RETURN));
			this.target.methods.add(clinit);
		}
		for (AbstractInsnNode n : clinit.instructions.toArray()) {
			if (n.getOpcode() == RETURN) {
				clinit.instructions.insertBefore(n, new MethodInsnNode(INVOKESTATIC, this.target.name, m.name, "()V", false));
			}
		}
	}

	/**
	 * Implements an @Accessor/@Invoker method (original: as the mixin declares it; m: remapped) in the
	 * target; an accessor interface's static one too, which the interface's own method then calls.
	 */
	private void addAccessor(MixinInfo mixin, MethodNode original, MethodNode m) {
		AnnotationNode invoker = annotation(original, "gen/Invoker");
		AnnotationNode accessor = annotation(original, "gen/Accessor");
		if (invoker == null && accessor == null) {
			return;
		}
		if (method(m.name, m.desc) != null) {
			log(mixin.simpleName() + ": " + m.name + m.desc + " is already in " + this.target.name + "; no accessor added");
			return;
		}
		InsnList body = accessorBody(this.info, this.target, mixin, m, invoker != null ? invoker : accessor, invoker != null);
		if (body != null) {
			MethodNode impl = new MethodNode(m.access & ~ACC_ABSTRACT, m.name, m.desc, m.signature, m.exceptions.toArray(new String[0]));
			impl.instructions = body;
			this.target.methods.add(impl);
		}
	}

	/** Makes the static @Invoker/@Accessor methods of an accessor interface call their implementations in the target; null when it has none. */
	static byte[] weaveAccessorInterface(MixinInfo mixin, byte[] bytes, ClassLoader loader) {
		ClassNode itf = new ClassNode();
		new ClassReader(bytes).accept(itf, ClassReader.SKIP_FRAMES);
		boolean changed = false;
		for (MethodNode m : itf.methods) {
			if ((m.access & ACC_STATIC) != 0 && (annotation(m, "gen/Invoker") != null || annotation(m, "gen/Accessor") != null) && !mixin.targets.isEmpty()) {
				m.instructions = new InsnList();
				Injector.loadArgs(m.instructions, Type.getArgumentTypes(m.desc), 0);
				m.instructions.add(new MethodInsnNode(INVOKESTATIC, mixin.targets.get(0), m.name, m.desc, false));
				m.instructions.add(new InsnNode(Type.getReturnType(m.desc).getOpcode(IRETURN)));
				m.tryCatchBlocks.clear();
				m.localVariables = null;
				changed = true;
			}
		}
		if (!changed) {
			return null;
		}
		ClassWriter writer = new ClassInfo(loader).writer();
		itf.accept(writer);
		return writer.toByteArray();
	}

	/**
	 * The code of an accessor (a getter or setter of the field named by its value or, without one, by
	 * its name: accessor$getWidth reads width) or of an invoker (calls the method named by its value,
	 * a name or "Lowner;name(desc)ret", else by its name: invokeGetFov calls getFov). Null, logged,
	 * when the target lacks the member.
	 */
	static InsnList accessorBody(ClassInfo info, ClassNode target, MixinInfo mixin, MethodNode m, AnnotationNode a, boolean invoker) {
		String value = value(a, "value", "");
		String name = m.name.substring(m.name.indexOf('$') + 1);
		boolean isStatic = (m.access & ACC_STATIC) != 0;
		Type[] args = Type.getArgumentTypes(m.desc);
		Type ret = Type.getReturnType(m.desc);
		InsnList c = new InsnList();
		String what = mixin.simpleName() + ": " + (invoker ? "@Invoker " : "@Accessor ") + m.name;
		if (invoker) {
			// The library also treats an invoker named with new or create, or valued <init>, as a
			// call of the target's constructor; here such a name is looked up as a plain method.
			String[] ref = value.isEmpty() ? new String[] {null, strip(name, "invoke", "call"), null} : MixinInfo.reference(value);
			String desc = ref[2] == null ? m.desc : ref[2].endsWith(")") ? ref[2] + ret.getDescriptor() : ref[2];
			ClassInfo.Member t = info.find(target, ref[1], desc, false);
			if (t == null || !t.isStatic() && isStatic) {
				fail(mixin.required, what + " finds no " + (isStatic ? "static " : "") + "method " + ref[1] + desc + " in " + target.name);
				return null;
			}
			if (!t.isStatic()) {
				c.add(new VarInsnNode(ALOAD, 0));
			}
			Injector.loadArgs(c, args, isStatic ? 0 : 1);
			int op = t.isStatic() ? INVOKESTATIC : (t.access() & ACC_PRIVATE) != 0 ? INVOKESPECIAL : t.ownerIsInterface() ? INVOKEINTERFACE : INVOKEVIRTUAL;
			c.add(new MethodInsnNode(op, t.owner(), ref[1], desc, t.ownerIsInterface()));
			c.add(new InsnNode(ret.getOpcode(IRETURN)));
			return c;
		}
		boolean getter = args.length == 0;
		Type type = getter ? ret : args[0];
		String field = value.isEmpty() ? strip(name, "get", "is", "set") : value;
		ClassInfo.Member f = info.find(target, field, type.getDescriptor(), true);
		if (f == null || !f.isStatic() && isStatic) {
			fail(mixin.required, what + " finds no " + (isStatic ? "static " : "") + "field " + field + " " + type.getDescriptor() + " in " + target.name);
			return null;
		}
		if (!f.isStatic()) {
			c.add(new VarInsnNode(ALOAD, 0));
		}
		if (getter) {
			c.add(new FieldInsnNode(f.isStatic() ? GETSTATIC : GETFIELD, f.owner(), field, f.desc()));
			c.add(new InsnNode(ret.getOpcode(IRETURN)));
		} else {
			c.add(new VarInsnNode(type.getOpcode(ILOAD), isStatic ? 0 : 1));
			c.add(new FieldInsnNode(f.isStatic() ? PUTSTATIC : PUTFIELD, f.owner(), field, f.desc()));
			c.add(new InsnNode(RETURN));
		}
		return c;
	}

	/** name without the first of prefixes it starts with, decapitalised: getWidth gives width. */
	private static String strip(String name, String... prefixes) {
		for (String prefix : prefixes) {
			if (name.startsWith(prefix) && name.length() > prefix.length()) {
				name = name.substring(prefix.length());
				return Character.toLowerCase(name.charAt(0)) + name.substring(1);
			}
		}
		return name;
	}

	/** The super() or this() call of a constructor: the first <init> call not paired with a NEW. */
	static MethodInsnNode delegateCall(MethodNode ctor) {
		int pending = 0;
		for (AbstractInsnNode n : ctor.instructions) {
			if (n.getOpcode() == NEW) {
				pending++;
			} else if (n.getOpcode() == INVOKESPECIAL && ((MethodInsnNode) n).name.equals("<init>") && pending-- == 0) {
				return (MethodInsnNode) n;
			}
		}
		return null;
	}

	private void addInterface(String itf) {
		if (!this.target.interfaces.contains(itf)) {
			this.target.interfaces.add(itf);
		}
	}

	private FieldNode field(String name) {
		return this.target.fields.stream().filter(f -> f.name.equals(name)).findFirst().orElse(null);
	}

	private MethodNode method(String name, String desc) {
		return this.target.methods.stream().filter(m -> m.name.equals(name) && m.desc.equals(desc)).findFirst().orElse(null);
	}
}
