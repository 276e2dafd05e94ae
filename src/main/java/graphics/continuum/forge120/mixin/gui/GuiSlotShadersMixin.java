/*
 * Moves OptiFine's Shaders.uninit() call in shader list selection so that it runs immediately
 * before setShaderPack. The redirect turns every uninit call inside selectIndex into a no-op. The
 * injected call lives in a separate handler, so it is not redirected.
 */
package graphics.continuum.forge120.mixin.gui;

import net.optifine.shaders.Shaders;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.optifine.shaders.gui.GuiSlotShaders")
public class GuiSlotShadersMixin {

    /**
     * Runs on each selection that reaches setShaderPack. The chosen index is not used.
     */
    @Inject(method = "Lnet/optifine/shaders/gui/GuiSlotShaders;selectIndex(I)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;setShaderPack(Ljava/lang/String;)V", shift = At.Shift.BEFORE, remap = false), remap = false)
    @Dynamic
    private void overrideShaderPackSelection(int pShaderIndex, CallbackInfo ci) {
        Shaders.uninit();
    }

    @Redirect(method = "Lnet/optifine/shaders/gui/GuiSlotShaders;selectIndex(I)V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false), remap = false)
    @Dynamic
    private void ignoreShadersModUninit() {}
}
