/*
 * Stand-in for Fabric Loader's FabricLoader. Not the real loader: no registry serves it here.
 * It lives apart from the other stand-ins (stubs/fabric) so that it is on the class path only
 * when the game runs on Fabric: the Forge connector looks for this class to tell the loaders apart.
 */
package net.fabricmc.loader.api;

import java.util.Optional;

/**
 * Knows the one mod that the code asks for: "minecraft", whose version is the game version that
 * the host gives in the system property fabric.gameVersion.
 */
public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Optional<ModContainer> getModContainer(String id) {
		String gameVersion = System.getProperty("fabric.gameVersion");
		if (!"minecraft".equals(id) || gameVersion == null) {
			return Optional.empty();
		}
		return Optional.of(new ModContainer(new ModMetadata(gameVersion)));
	}
}
