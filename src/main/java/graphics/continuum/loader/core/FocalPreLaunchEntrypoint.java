package graphics.continuum.loader.core;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Fabric entry point that registers the version-specific mixin config.
 */
public class FocalPreLaunchEntrypoint implements PreLaunchEntrypoint {
	@Override
	public void onPreLaunch() {
		String mcVersion = Utils.findAndCheckMcVersion();

		// A null version means unsupported or unknown, so no mixin config is added. For
		// example, 1.20.4 gives "mixins.focal-engine.1.20.4.fabric.json".
		if (mcVersion != null) {
			Mixins.addConfiguration("mixins.focal-engine." + mcVersion + ".fabric.json");
		}
	}
}
