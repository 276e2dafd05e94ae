/*
 * Two redirects replace OptiFine's Shaders.uninit call in the shader options screen, one after a
 * button action and one when the screen is closed. Both take the same path through the shaderpack
 * manager singleton. If a pack is loaded, they record its name, call uninit, then reload that pack
 * by name. Otherwise they only call uninit, as the original code did.
 */
package graphics.continuum.fabric120.mixin.gui;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.shaderpack.ShaderpackManager;

import net.optifine.shaders.Shaders;
import net.optifine.shaders.gui.GuiShaderOptions;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Reloads shader pack options when options are changed
 *
 */
@Mixin(GuiShaderOptions.class)
public class GuiShaderOptionsMixin {

    /**
     * Reloads the shader pack after changing an option
     */
    @Redirect(method = "Lnet/optifine/shaders/gui/GuiShaderOptions;actionPerformed(Lnet/minecraft/class_339;)V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false))
    @Dynamic
    private void reloadShaderPackOptionsOnButtonPress() {
        ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        if (shaderpackManager.isAnyShaderpackLoaded()) {
            // Captured before uninit so the same pack can be reloaded by name afterwards.
            String shaderPackName = shaderpackManager.getCurrentShaderpack().getName();
            Shaders.uninit();
            shaderpackManager.loadShaderpack(shaderPackName, true);
        } else {
            // With no pack loaded, this behaves exactly like the replaced call.
            Shaders.uninit();
        }
    }

    /**
     * Reloads the shader pack when the options screen is closed
     */
    @Redirect(method = "Lnet/optifine/shaders/gui/GuiShaderOptions;removed()V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false))
    private void reloadShaderPackOptionsOnEscape() {
        // These are the same steps as the button handler, because each redirect can target only
        // one method.
        ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        if (shaderpackManager.isAnyShaderpackLoaded()) {
            String shaderPackName = shaderpackManager.getCurrentShaderpack().getName();
            Shaders.uninit();
            shaderpackManager.loadShaderpack(shaderPackName, true);
        } else {
            Shaders.uninit();
        }
    }

}
