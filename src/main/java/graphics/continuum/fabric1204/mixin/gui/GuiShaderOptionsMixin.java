/*
 * Replaces the Shaders.uninit() calls that OptiFine's shader options screen makes when a button is
 * pressed and when the screen is removed. Both redirects behave the same way. With a shaderpack
 * loaded through the ShaderpackManager, OptiFine is uninitialised and the same pack is reloaded by
 * name so that edited options take effect. Otherwise only uninit runs, as it did before.
 */
package graphics.continuum.fabric1204.mixin.gui;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.shaderpack.ShaderpackManager;

import net.optifine.shaders.Shaders;
import net.optifine.shaders.gui.GuiShaderOptions;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(GuiShaderOptions.class)
public class GuiShaderOptionsMixin {

    @Redirect(method = "Lnet/optifine/shaders/gui/GuiShaderOptions;actionPerformed(Lnet/minecraft/class_339;)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false))
    @Dynamic
    private void reloadShaderPackOptionsOnButtonPress() {
        ShaderpackManager manager = FocalEngineCore.getInstance().getShaderpackManager();
        if(manager.isAnyShaderpackLoaded()) {
            // The name is read before uninit so the reload targets the pack that was current when
            // the call began.
            String shaderPackName = manager.getCurrentShaderpack().getName();
            Shaders.uninit();
            manager.loadShaderpack(shaderPackName, true);
        }else Shaders.uninit();
    }

    @Redirect(method = "Lnet/optifine/shaders/gui/GuiShaderOptions;removed()V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false))
    private void reloadShaderPackOptionsOnEscape() {
        ShaderpackManager manager = FocalEngineCore.getInstance().getShaderpackManager();
        if(manager.isAnyShaderpackLoaded()) {
            String shaderPackName = manager.getCurrentShaderpack().getName();
            Shaders.uninit();
            manager.loadShaderpack(shaderPackName, true);
        }else Shaders.uninit();
    }

}
