/*
 * Forge-side Mixin connector that adds the version-specific Forge mixin config, for example
 * mixins.focal-engine.1.20.4.forge.json.
 */
package graphics.continuum.loader.core;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.connect.IMixinConnector;

public class FocalForgeMixinConnector implements IMixinConnector {
	@Override
	public void connect() {
		try {
			// If FabricLoader is found, this is a Fabric launch, so no Forge config is added.
			Class.forName("net.fabricmc.loader.api.FabricLoader");

			LogManager.getLogger("FocalEngine").error("Attempting to load FocalForgeMixinConnector on Fabric. This should not be possible. Skipping mixin connector...");
		} catch (ClassNotFoundException e) {
			String mcVersion = Utils.findAndCheckMcVersion();

			if (mcVersion != null) {
				Mixins.addConfiguration("mixins.focal-engine." + mcVersion + ".forge.json");
			}
		}
	}
}
