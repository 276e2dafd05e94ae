/*
 * Applies a mixin to TitleScreen that adds no members or injections.
 */
package graphics.continuum.forge120.oldmixin.mc;

import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(TitleScreen.class)
public class MainMenuScreenMixin {
}
