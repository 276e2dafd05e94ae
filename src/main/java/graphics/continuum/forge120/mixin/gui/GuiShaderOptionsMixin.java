/*
 * Replaces the two Shaders.uninit() calls in OptiFine's shader options screen, one reached from a
 * button press and one from closing the screen, with an uninit followed by a reload of the
 * engine's current shaderpack. Both handlers follow the same steps. When no engine pack is loaded
 * they only call uninit, so the screen behaves as it did before.
 */
package graphics.continuum.forge120.mixin.gui;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.shaderpack.ShaderpackManager;

import net.optifine.shaders.Shaders;
import net.optifine.shaders.gui.GuiShaderOptions;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = GuiShaderOptions.class)
public class GuiShaderOptionsMixin {

    /**
     * Mapping lookup is turned off for both the method and its target, so the descriptors are
     * matched exactly as written.
     */
    @Redirect(method = "Lnet/optifine/shaders/gui/GuiShaderOptions;actionPerformed(Lnet/minecraft/client/gui/components/AbstractWidget;)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false), remap = false)
    @Dynamic
    private void reloadShaderPackOptionsOnButtonPress() {
        ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        if (shaderpackManager.isAnyShaderpackLoaded()) {
            // The name is read before uninit runs so that the same pack can be handed to
            // loadShaderpack afterwards.
            String shaderPackName = shaderpackManager.getCurrentShaderpack().getName();
            Shaders.uninit();
            shaderpackManager.loadShaderpack(shaderPackName, true);
        } else
            Shaders.uninit();
    }

    @Redirect(method = "Lnet/optifine/shaders/gui/GuiShaderOptions;removed()V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false))
    @Dynamic
    private void reloadShaderPackOptionsOnEscape() {
        ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        if (shaderpackManager.isAnyShaderpackLoaded()) {
            String shaderPackName = shaderpackManager.getCurrentShaderpack().getName();
            Shaders.uninit();
            shaderpackManager.loadShaderpack(shaderPackName, true);
        } else
            Shaders.uninit();
    }
}
