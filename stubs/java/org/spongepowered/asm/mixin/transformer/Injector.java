/*
 * Stand-in for SpongePowered Mixin (the injectors), written for this project. Not the real library:
 * no registry serves it here.
 */
package org.spongepowered.asm.mixin.transformer;

import static org.spongepowered.asm.mixin.transformer.MixinInfo.value;
import static org.spongepowered.asm.mixin.transformer.MixinTransformer.fail;
import static org.spongepowered.asm.mixin.transformer.MixinTransformer.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.spongepowered.asm.mixin.injection.points.BeforeInvoke;
import org.spongepowered.asm.mixin.injection.struct.InjectionPointData;

/**
 * One @Inject or @Redirect handler, already copied into the target. resolve() finds its points in the
 * target methods named by "method" (a name, name+desc or "Lowner;name(desc)ret"); apply() adds the
 * callback before or after each point (@Inject: HEAD, TAIL, RETURN, INVOKE) or turns each matched call
 * into a call of the handler (@Redirect).
 */
final class Injector implements Opcodes {
	private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
	private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";

	/** Where to inject: before or after node, with the locals live there (when captured). */
	private record Point(MethodNode method, AbstractInsnNode node, boolean after, List<LocalVariableNode> locals) {
	}

	private final TargetWeaver weaver;
	private final MixinInfo mixin;
	private final MethodNode handler;
	private final AnnotationNode annotation;
	private final boolean redirect;
	private final List<Point> points = new ArrayList<>();

	Injector(TargetWeaver weaver, MixinInfo mixin, MethodNode handler, AnnotationNode annotation, boolean redirect) {
		this.weaver = weaver;
		this.mixin = mixin;
		this.handler = handler;
		this.annotation = annotation;
		this.redirect = redirect;
	}

	private String describe() {
		return this.mixin.simpleName() + ": @" + (this.redirect ? "Redirect " : "Inject ") + this.handler.name;
	}

	@SuppressWarnings("unchecked")
	void resolve() {
		String target = this.weaver.target.name;
		Object at = value(this.annotation, "at", List.of());
		List<AnnotationNode> ats = at instanceof AnnotationNode a ? List.of(a) : (List<AnnotationNode>) at;
		boolean capture = !value(this.annotation, "locals", "NO_CAPTURE").equals("NO_CAPTURE");
		for (String selector : MixinInfo.<List<String>>value(this.annotation, "method", List.of())) {
			String[] ref = MixinInfo.reference(selector);
			if (ref[0] != null && !ref[0].equals(target)) {
				log(describe() + ": method " + selector + " names another class than its target " + target);
			}
			boolean found = false;
			for (MethodNode m : this.weaver.originalMethods) {
				// Names are compared exactly, so wildcard selectors that the library accepts, such
				// as *, match no method here.
				if (m.name.equals(ref[1]) && (ref[2] == null || m.desc.equals(ref[2])) && m.instructions.size() > 0) {
					found = true;
					for (AnnotationNode a : ats) {
						find(m, a, capture);
					}
				}
			}
			if (!found) {
				fail(this.mixin.required, describe() + ": target method " + selector + " not found in " + target);
			}
		}
	}

	private void find(MethodNode m, AnnotationNode at, boolean capture) {
		String value = value(at, "value", "");
		// Only AFTER is read: the library's BY shift, which moves the point by a given count of
		// instructions, acts as NONE here.
		boolean after = value(at, "shift", "NONE").equals("AFTER");
		InsnList insns = m.instructions;
		List<AbstractInsnNode> nodes = new ArrayList<>();
		if (value.equals("HEAD")) {
			MethodInsnNode delegate = m.name.equals("<init>") ? TargetWeaver.delegateCall(m) : null;
			nodes.add(delegate != null ? delegate : insns.getFirst());
			after = delegate != null;
		} else if (value.equals("RETURN") || value.equals("TAIL")) {
			for (AbstractInsnNode n : insns) {
				if (n.getOpcode() >= IRETURN && n.getOpcode() <= RETURN) {
					nodes.add(n);
				}
			}
			if (value.equals("TAIL") && nodes.size() > 1) {
				nodes.subList(0, nodes.size() - 1).clear();
			}
		} else if (value.equals("INVOKE")) {
			new BeforeInvoke(new InjectionPointData(value(at, "target", ""), value(at, "ordinal", -1))).find(m.desc, insns, nodes);
			value += " " + value(at, "target", "") + (value(at, "ordinal", -1) >= 0 ? " ordinal " + value(at, "ordinal", -1) : "");
		} else {
			// The library's other points, such as FIELD, NEW or CONSTANT, are reported as
			// unsupported here.
			fail(this.mixin.required, describe() + ": injection point " + value + " is not supported");
			return;
		}
		// The annotation's require, expect and allow counts are not read, unlike the library,
		// which checks the count of injections against them; here only finding none fails.
		// Redirects of field accesses or of NEW, which the library also makes, are refused.
		if (nodes.isEmpty() || this.redirect && !value.startsWith("INVOKE ")) {
			fail(this.mixin.required, describe() + ": " + (nodes.isEmpty() ? "no " : "cannot redirect ") + value + " in " + this.weaver.target.name + "." + m.name + m.desc);
			return;
		}
		int first = (Type.getArgumentsAndReturnSizes(m.desc) >> 2) - ((m.access & ACC_STATIC) != 0 ? 1 : 0);
		for (AbstractInsnNode n : nodes) {
			int pos = insns.indexOf(n) + (after ? 1 : 0);
			// Locals come only from the LocalVariableTable, so a method compiled without it offers
			// none to capture; the library can also generate that table from the code.
			List<LocalVariableNode> locals = !capture || m.localVariables == null ? List.of() : m.localVariables.stream()
					.filter(v -> v.index >= first && insns.indexOf(v.start) <= pos && pos < insns.indexOf(v.end))
					.sorted(Comparator.comparingInt(v -> v.index)).toList();
			this.points.add(new Point(m, n, after, locals));
		}
	}

	void apply(boolean redirects) {
		if (redirects != this.redirect) {
			return;
		}
		for (Point p : this.points) {
			MethodNode m = p.method;
			String where = this.weaver.target.name + "." + m.name + m.desc;
			boolean isStatic = (m.access & ACC_STATIC) != 0;
			boolean handlerStatic = (this.handler.access & ACC_STATIC) != 0;
			Type[] targs = Type.getArgumentTypes(m.desc);
			Type[] hargs = Type.getArgumentTypes(this.handler.desc);
			if (isStatic && !handlerStatic) {
				fail(this.mixin.required, describe() + ": an instance handler cannot serve the static " + where);
				continue;
			}
			InsnList c = this.redirect ? redirectCode(p, where, targs, hargs) : injectCode(p, where, targs, hargs);
			if (c == null) {
				continue;
			}
			if (p.after && !this.redirect) {
				m.instructions.insert(p.node, c);
			} else {
				m.instructions.insertBefore(p.node, c);
			}
		}
	}

	/** Stores the call's receiver and arguments, loads them again (after this, for an instance handler) and makes the call a call of the handler. */
	private InsnList redirectCode(Point p, String where, Type[] targs, Type[] hargs) {
		MethodInsnNode call = (MethodInsnNode) p.node;
		List<Type> args = new ArrayList<>();
		if (call.getOpcode() != INVOKESTATIC) {
			args.add(Type.getObjectType(call.owner));
		}
		args.addAll(List.of(Type.getArgumentTypes(call.desc)));
		int n = args.size();
		boolean withTargetArgs = targs.length > 0 && hargs.length == n + targs.length;
		boolean fits = (hargs.length == n || withTargetArgs) && Type.getReturnType(this.handler.desc).equals(Type.getReturnType(call.desc))
				&& Arrays.equals(hargs, n, hargs.length, targs, 0, withTargetArgs ? targs.length : 0);
		for (int i = 0; fits && i < n; i++) {
			fits = i == 0 && call.getOpcode() != INVOKESTATIC ? hargs[0].getSort() == Type.OBJECT : hargs[i].equals(args.get(i));
		}
		if (!fits) {
			fail(this.mixin.required, describe() + ": handler " + this.handler.desc + " does not fit the call of " + call.owner + "." + call.name + call.desc + " in " + where);
			return null;
		}
		InsnList c = new InsnList();
		int[] slots = new int[n];
		for (int i = 0; i < n; i++) {
			slots[i] = this.weaver.newLocal(p.method, args.get(i).getSize());
		}
		for (int i = n - 1; i >= 0; i--) {
			c.add(new VarInsnNode(args.get(i).getOpcode(ISTORE), slots[i]));
		}
		if ((this.handler.access & ACC_STATIC) == 0) {
			c.add(new VarInsnNode(ALOAD, 0));
		}
		for (int i = 0; i < n; i++) {
			c.add(new VarInsnNode(args.get(i).getOpcode(ILOAD), slots[i]));
		}
		if (withTargetArgs) {
			loadArgs(c, targs, (p.method.access & ACC_STATIC) != 0 ? 0 : 1);
		}
		MethodInsnNode h = callHandler();
		call.setOpcode(h.getOpcode());
		call.owner = h.owner;
		call.name = h.name;
		call.desc = h.desc;
		call.itf = false;
		return c;
	}

	/** Makes a CallbackInfo(Returnable), calls the handler with it (after the target's arguments and before its captured locals, when it takes them) and returns when it is cancelled. */
	private InsnList injectCode(Point p, String where, Type[] targs, Type[] hargs) {
		MethodNode m = p.method;
		Type ret = Type.getReturnType(m.desc);
		String ci = ret.getSort() == Type.VOID ? CI : CIR;
		int at = hargs.length > 0 && (hargs[0].getDescriptor().equals("L" + CI + ";") || hargs[0].getDescriptor().equals("L" + CIR + ";")) ? 0 : targs.length;
		if (at >= hargs.length || !hargs[at].getDescriptor().equals("L" + ci + ";") || !Arrays.equals(hargs, 0, at, targs, 0, at)) {
			fail(this.mixin.required, describe() + ": handler " + this.handler.desc + " does not fit " + where + " (its arguments, then " + ci + ")");
			return null;
		}
		Type[] wanted = Arrays.copyOfRange(hargs, at + 1, hargs.length);
		String capture = value(this.annotation, "locals", "NO_CAPTURE");
		boolean fits = wanted.length == 0 || !capture.equals("NO_CAPTURE") && wanted.length <= p.locals.size();
		for (int i = 0; fits && i < wanted.length; i++) {
			fits = wanted[i].equals(Type.getType(p.locals.get(i).desc));
		}
		InsnList c = new InsnList();
		if (!fits) {
			String message = describe() + ": the captured locals " + Arrays.toString(wanted) + " do not fit the locals live at " + where + ": "
					+ p.locals.stream().map(v -> v.desc + " " + v.name).toList();
			// Only CAPTURE_FAILEXCEPTION defers the failure to run time; CAPTURE_FAILSOFT throws
			// here as well, where the library skips the injection with a warning.
			if (!capture.equals("CAPTURE_FAILEXCEPTION")) {
				throw new IllegalStateException(message);
			}
			log(message + "; it throws when reached");
			c.add(new TypeInsnNode(NEW, "java/lang/IllegalStateException"));
			c.add(new InsnNode(DUP));
			c.add(new LdcInsnNode(message));
			c.add(new MethodInsnNode(INVOKESPECIAL, "java/lang/IllegalStateException", "<init>", "(Ljava/lang/String;)V", false));
			c.add(new InsnNode(ATHROW));
			return c;
		}
		boolean cancellable = value(this.annotation, "cancellable", false);
		boolean returning = !p.after && p.node.getOpcode() >= IRETURN && p.node.getOpcode() < RETURN;
		int slot = this.weaver.newLocal(m, 1);
		int valueSlot = returning ? this.weaver.newLocal(m, ret.getSize()) : -1;
		if (returning) {
			c.add(new InsnNode(ret.getSize() == 2 ? DUP2 : DUP));
			c.add(new VarInsnNode(ret.getOpcode(ISTORE), valueSlot));
		}
		c.add(new TypeInsnNode(NEW, ci));
		c.add(new InsnNode(DUP));
		c.add(new LdcInsnNode(m.name));
		c.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
		if (returning) {
			c.add(new VarInsnNode(ret.getOpcode(ILOAD), valueSlot));
			box(c, ret);
		}
		c.add(new MethodInsnNode(INVOKESPECIAL, ci, "<init>", returning ? "(Ljava/lang/String;ZLjava/lang/Object;)V" : "(Ljava/lang/String;Z)V", false));
		c.add(new VarInsnNode(ASTORE, slot));
		if ((this.handler.access & ACC_STATIC) == 0) {
			c.add(new VarInsnNode(ALOAD, 0));
		}
		if (at > 0) {
			loadArgs(c, targs, (m.access & ACC_STATIC) != 0 ? 0 : 1);
		}
		c.add(new VarInsnNode(ALOAD, slot));
		for (int i = 0; i < wanted.length; i++) {
			c.add(new VarInsnNode(wanted[i].getOpcode(ILOAD), p.locals.get(i).index));
		}
		c.add(callHandler());
		if (cancellable) {
			LabelNode go = new LabelNode();
			c.add(new VarInsnNode(ALOAD, slot));
			c.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z", false));
			c.add(new JumpInsnNode(IFEQ, go));
			if (ret.getSort() != Type.VOID) {
				c.add(new VarInsnNode(ALOAD, slot));
				c.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
				unbox(c, ret);
			}
			c.add(new InsnNode(ret.getOpcode(IRETURN)));
			c.add(go);
		}
		return c;
	}

	private MethodInsnNode callHandler() {
		int op = (this.handler.access & ACC_STATIC) != 0 ? INVOKESTATIC : (this.handler.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
		return new MethodInsnNode(op, this.weaver.target.name, this.handler.name, this.handler.desc, false);
	}

	/** Loads the arguments of the given types from slot on. */
	static void loadArgs(InsnList c, Type[] types, int slot) {
		for (Type t : types) {
			c.add(new VarInsnNode(t.getOpcode(ILOAD), slot));
			slot += t.getSize();
		}
	}

	private static void box(InsnList c, Type t) {
		if (t.getSort() < Type.ARRAY) {
			String wrapper = wrapper(t);
			c.add(new MethodInsnNode(INVOKESTATIC, wrapper, "valueOf", "(" + t.getDescriptor() + ")L" + wrapper + ";", false));
		}
	}

	private static void unbox(InsnList c, Type t) {
		if (t.getSort() >= Type.ARRAY) {
			c.add(new TypeInsnNode(CHECKCAST, t.getInternalName()));
		} else {
			c.add(new TypeInsnNode(CHECKCAST, wrapper(t)));
			c.add(new MethodInsnNode(INVOKEVIRTUAL, wrapper(t), t.getClassName() + "Value", "()" + t.getDescriptor(), false));
		}
	}

	private static String wrapper(Type t) {
		return switch (t.getSort()) {
			case Type.BOOLEAN -> "java/lang/Boolean";
			case Type.CHAR -> "java/lang/Character";
			case Type.BYTE -> "java/lang/Byte";
			case Type.SHORT -> "java/lang/Short";
			case Type.INT -> "java/lang/Integer";
			case Type.FLOAT -> "java/lang/Float";
			case Type.LONG -> "java/lang/Long";
			default -> "java/lang/Double";
		};
	}
}
