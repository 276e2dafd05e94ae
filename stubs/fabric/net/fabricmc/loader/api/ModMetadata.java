/*
 * Stand-in for Fabric Loader's ModMetadata. Not the real loader: no registry serves it here.
 */
package net.fabricmc.loader.api;

public final class ModMetadata {
	private final String version;

	ModMetadata(String version) {
		this.version = version;
	}

	public String getVersion() {
		return this.version;
	}
}
