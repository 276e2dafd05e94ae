/*
 * Exposes ForgeConfigSpec's private childConfig field to ForgeConfigSpecMixin, which treats a null
 * result as a config that has not been loaded yet.
 */
package graphics.continuum.forge1204.mixin.patches;

import com.electronwill.nightconfig.core.Config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ForgeConfigSpec.class)
public interface ForgeChildConfigAccessor {
    @Accessor("childConfig")
    Config accessor$getChildConfig();
}
