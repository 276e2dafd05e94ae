package graphics.continuum.forge1204;

import net.minecraftforge.fml.common.Mod;

// The value here should match an entry in the META-INF/mods.toml file
@Mod("focalengine")
public class FocalMod120 {
}
