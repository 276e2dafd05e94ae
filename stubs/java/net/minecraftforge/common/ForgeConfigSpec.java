/*
 * Stand-in for Forge's ForgeConfigSpec and its ConfigValue (fields and methods as the patch mixins
 * name them). Not the real Forge: a spec has no child config until it loads, and a value read
 * before then fails, as in Forge.
 */
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;

import java.util.List;
import java.util.function.Supplier;

public class ForgeConfigSpec {
	private Config childConfig;

	public static class ConfigValue<T> {
		private static final boolean USE_CACHES = true;

		private final List<String> path;
		private final Supplier<T> defaultSupplier;
		private ForgeConfigSpec spec;
		private T cachedValue;

		public ConfigValue(ForgeConfigSpec spec, List<String> path, Supplier<T> defaultSupplier) {
			this.spec = spec;
			this.path = path;
			this.defaultSupplier = defaultSupplier;
		}

		public T get() {
			if (spec.childConfig == null) {
				throw new IllegalStateException("Cannot get config value before config is loaded.");
			}
			return getRaw(spec.childConfig, path, defaultSupplier);
		}

		private T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
			// Always null; Forge reads the config and falls back to the default.
			return null;
		}
	}
}
