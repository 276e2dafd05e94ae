/*
 * Stand-in for SpongePowered Mixin (MixinTransformer), written for this project. Not the real library:
 * no registry serves it here.
 */
package org.spongepowered.asm.mixin.transformer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Applies the mixins of every config added through Mixins.addConfiguration to their target classes as
 * these load. A config is read when the first class after its registration loads, through that class's
 * loader (falling back to the system loader); classes loaded earlier are not rewoven. Any failure is
 * logged. What a required config cannot apply stops the run, as Mixin does: the class being loaded
 * then fails to initialise, with an error that names each mixin and what it could not apply.
 */
public final class MixinTransformer implements ClassFileTransformer {
	private final Map<String, List<MixinInfo>> byTarget = new HashMap<>();
	private final Map<String, MixinInfo> byName = new HashMap<>();
	private int configsRead;
	/** What the required configs could not apply while the current class loaded. */
	private static final List<String> failures = new ArrayList<>();

	@Override
	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (loader == null || name == null || redefined != null || name.startsWith("java/") || name.startsWith("jdk/")
				|| name.startsWith("sun/") || name.startsWith("org/objectweb/asm/") || name.startsWith("org/spongepowered/")
				|| name.startsWith("com/google/gson/")) {
			return null;
		}
		synchronized (this) {
			failures.clear();
			byte[] woven = null;
			MixinInfo self = null;
			try {
				readNewConfigs(loader);
				self = this.byName.get(name);
				if (self != null) {
					woven = (self.node.access & Opcodes.ACC_INTERFACE) == 0 ? null : TargetWeaver.weaveAccessorInterface(self, bytes, loader);
				} else if (this.byTarget.containsKey(name)) {
					woven = new TargetWeaver(new ClassInfo(loader), this.byTarget.get(name)).weave(bytes);
				}
			} catch (Throwable t) {
				boolean required = self != null ? self.required : this.byTarget.getOrDefault(name, List.of()).stream().anyMatch(m -> m.required);
				fail(required, "weaving " + name + " failed; the class is left as it was: " + t);
				if (!(t instanceof IllegalStateException)) {
					t.printStackTrace();
				}
			}
			return failures.isEmpty() ? woven : failing(woven != null ? woven : bytes, name);
		}
	}

	/** The class with a static initialiser that throws an error naming what the required configs could not apply. */
	private static byte[] failing(byte[] bytes, String name) {
		String message = "[Mixin] a required config could not be applied, so " + name.replace('/', '.') + " cannot be used: "
				+ String.join("; ", failures);
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, 0);
		node.methods.removeIf(m -> m.name.equals("<clinit>"));
		MethodVisitor clinit = node.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
		clinit.visitCode();
		clinit.visitTypeInsn(Opcodes.NEW, "java/lang/Error");
		clinit.visitInsn(Opcodes.DUP);
		clinit.visitLdcInsn(message);
		clinit.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Error", "<init>", "(Ljava/lang/String;)V", false);
		clinit.visitInsn(Opcodes.ATHROW);
		clinit.visitMaxs(3, 0);
		clinit.visitEnd();
		ClassWriter writer = new ClassWriter(0);
		node.accept(writer);
		return writer.toByteArray();
	}

	private void readNewConfigs(ClassLoader loader) {
		List<String> configs = Mixins.getConfigurations();
		for (; this.configsRead < configs.size(); this.configsRead++) {
			String config = configs.get(this.configsRead);
			try {
				readConfig(config, loader);
			} catch (RuntimeException e) {
				log("config " + config + " is unreadable: " + e);
			}
		}
	}

	private void readConfig(String config, ClassLoader loader) {
		byte[] json = resource(loader, config);
		if (json == null) {
			log("config " + config + " not found on the class path");
			return;
		}
		JsonObject root = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
		String pkg = root.get("package").getAsString();
		boolean required = root.has("required") && root.get("required").getAsBoolean();
		// All three lists apply on every side, unlike Mixin, which applies client and server
		// mixins only on that side.
		for (String list : new String[] {"mixins", "client", "server"}) {
			for (JsonElement relative : root.has(list) ? root.getAsJsonArray(list) : new JsonArray()) {
				String name = (pkg + "." + relative.getAsString()).replace('.', '/');
				byte[] bytes = resource(loader, name + ".class");
				if (bytes == null) {
					fail(required, config + ": mixin class " + name + " not found");
					continue;
				}
				ClassNode node = new ClassNode();
				new ClassReader(bytes).accept(node, ClassReader.SKIP_FRAMES);
				MixinInfo mixin = new MixinInfo(node, required);
				if (mixin.targets.isEmpty()) {
					fail(required, config + ": " + name + " has no @Mixin target");
				}
				this.byName.put(name, mixin);
				for (String target : mixin.targets) {
					if (resource(loader, target + ".class") == null) {
						fail(required && !mixin.pseudo, mixin.simpleName() + ": target class " + target + " not found" + (mixin.pseudo ? " (@Pseudo)" : ""));
					}
					List<MixinInfo> mixins = this.byTarget.computeIfAbsent(target, k -> new ArrayList<>());
					mixins.add(mixin);
					mixins.sort(Comparator.comparingInt(m -> m.priority));
				}
			}
		}
	}

	/** A resource's bytes through loader, else through the system loader; null when neither has it. */
	static byte[] resource(ClassLoader loader, String name) {
		for (ClassLoader l : new ClassLoader[] {loader, ClassLoader.getSystemClassLoader()}) {
			if (l != null) {
				try (InputStream in = l.getResourceAsStream(name)) {
					if (in != null) {
						return in.readAllBytes();
					}
				} catch (IOException e) {
					log("cannot read " + name + ": " + e);
				}
			}
		}
		return null;
	}

	static void log(String message) {
		System.err.println("[Mixin] " + message);
	}

	/** Logs what a mixin could not apply; when its config is required, the class being loaded fails with it. */
	static void fail(boolean required, String message) {
		log(message);
		if (required) {
			failures.add(message);
		}
	}
}
