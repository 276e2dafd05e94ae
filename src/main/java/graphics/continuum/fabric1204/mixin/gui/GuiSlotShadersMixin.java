/*
 * Moves OptiFine's Shaders.uninit() in GuiSlotShaders.selectIndex so that it runs directly before
 * setShaderPack. The redirect below turns the original uninit call into a no-op, and the inject
 * adds one in the new position. @Pseudo lets the mixin apply to a target that is named only by
 * string.
 */
package graphics.continuum.fabric1204.mixin.gui;

import net.optifine.shaders.Shaders;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {"net.optifine.shaders.gui.GuiSlotShaders"})
public class GuiSlotShadersMixin {

    @Inject(method = "Lnet/optifine/shaders/gui/GuiSlotShaders;selectIndex(I)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;setShaderPack(Ljava/lang/String;)V", shift = At.Shift.BEFORE, remap = false), remap = false)
    @Dynamic
    private void overrideShaderPackSelection(int index, CallbackInfo ci) {
        Shaders.uninit();
    }

    // The empty body drops every uninit call inside selectIndex. The call made by the handler
    // above lives outside selectIndex and is unaffected.
    @Redirect(method = "Lnet/optifine/shaders/gui/GuiSlotShaders;selectIndex(I)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false), remap = false)
    @Dynamic
    private void ignoreShadersModUninit() {}

}
