/*
 * Replaces the two Shaders.uninit() calls in the shader options screen, one made on a button
 * action and one made when the screen is removed, so that leaving or applying options also reloads
 * the active shaderpack. When the shaderpack manager reports a loaded pack, its name is read,
 * OptiFine is uninitialised, and the same name is passed back to loadShaderpack with true; with no
 * pack loaded only the uninit runs.
 */
package graphics.continuum.forge1204.mixin.gui;

import graphics.continuum.FocalEngineCore;

import net.optifine.shaders.Shaders;
import net.optifine.shaders.gui.GuiShaderOptions;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(GuiShaderOptions.class)
public class GuiShaderOptionsMixin {
    @Redirect(
            method = "actionPerformed(Lnet/minecraft/client/gui/components/AbstractWidget;)V",
            at = @At(remap = false, value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V"),
            remap = false
    )
    @Dynamic
    private void reloadShaderPackOptionsOnButtonPress() {
        var shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        if(shaderpackManager.isAnyShaderpackLoaded()) {
            // The name has to be read before uninit so the same pack can be loaded again once
            // OptiFine's shader state is torn down.
            var shaderPackName = shaderpackManager.getCurrentShaderpack().getName();
            Shaders.uninit();
            shaderpackManager.loadShaderpack(shaderPackName, true);
        } else {
            Shaders.uninit();
        }
    }

    @Redirect(
            method = "removed()V",
            at = @At(remap = false, value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V")
    )
    @Dynamic
    private void reloadShaderPackOptionsOnEscape() {
        var shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        if(shaderpackManager.isAnyShaderpackLoaded()) {
            var shaderPackName = shaderpackManager.getCurrentShaderpack().getName();
            Shaders.uninit();
            shaderpackManager.loadShaderpack(shaderPackName, true);
        } else {
            Shaders.uninit();
        }
    }
}
