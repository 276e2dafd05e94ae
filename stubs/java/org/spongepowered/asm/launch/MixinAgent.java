/*
 * Stand-in for SpongePowered Mixin (the launch agent), written for this project. Not the real library:
 * no registry serves it here.
 */
package org.spongepowered.asm.launch;

import java.lang.instrument.Instrumentation;

import org.spongepowered.asm.mixin.transformer.MixinTransformer;

/** Java agent (-javaagent): weaves the configs added through Mixins.addConfiguration into classes as they load. */
public final class MixinAgent {
	private MixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) {
		instrumentation.addTransformer(new MixinTransformer());
	}
}
