package graphics.continuum.loader.core;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

/**
 * Only a Fabric hook, and it does nothing.
 */
public class FocalPreLaunchEntrypoint implements PreLaunchEntrypoint {
	@Override
	public void onPreLaunch() {
		// noop
	}
}
