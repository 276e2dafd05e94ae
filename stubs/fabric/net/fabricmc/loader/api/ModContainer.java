/*
 * Stand-in for Fabric Loader's ModContainer. Not the real loader: no registry serves it here.
 */
package net.fabricmc.loader.api;

public final class ModContainer {
	private final ModMetadata metadata;

	ModContainer(ModMetadata metadata) {
		this.metadata = metadata;
	}

	public ModMetadata getMetadata() {
		return this.metadata;
	}
}
