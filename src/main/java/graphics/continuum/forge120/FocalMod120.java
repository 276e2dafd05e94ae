/*
 * Empty class whose @Mod annotation registers the focalengine mod id.
 */
package graphics.continuum.forge120;

import net.minecraftforge.fml.common.Mod;

@Mod("focalengine")
public class FocalMod120 {
}
