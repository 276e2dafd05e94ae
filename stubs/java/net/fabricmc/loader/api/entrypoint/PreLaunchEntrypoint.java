/*
 * Stand-in for Fabric Loader's PreLaunchEntrypoint. Not the real loader: no registry serves it here.
 */
package net.fabricmc.loader.api.entrypoint;

/** Run by the loader before the game starts, for each "preLaunch" entrypoint of fabric.mod.json. */
public interface PreLaunchEntrypoint {
	void onPreLaunch();
}
