/*
 * Targets TitleScreen with a Mixin that adds, injects or changes nothing.
 */
package graphics.continuum.forge1204.oldmixin.mc;

import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(TitleScreen.class)
public class MainMenuScreenMixin {

}
