/*
 * Stand-in for SpongePowered Mixin (Mixins). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The registry of mixin configs, as resource names on the class path. */
public final class Mixins {
	private static final List<String> CONFIGS = Collections.synchronizedList(new ArrayList<>());

	private Mixins() {
	}

	public static void addConfiguration(String configFile) {
		CONFIGS.add(configFile);
	}

	public static List<String> getConfigurations() {
		return new ArrayList<>(CONFIGS);
	}
}
