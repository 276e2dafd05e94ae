package graphics.continuum.loader;

import net.minecraftforge.fml.common.Mod;

/**
 * The id given to the Mod annotation names the mod that Forge loads.
 */
@Mod("focalengine")
public class FocalEngineForge {
    // No op
    // Just here because forge wants it
}
