/*
 * Changes what happens when a pack is picked in OptiFine's shader list. Shaders.uninit() is called
 * just before setShaderPack, and every uninit call that selectIndex makes itself is replaced with
 * nothing, so the only uninit left in a selection is the one placed right before the new pack is
 * set.
 */
package graphics.continuum.forge1204.mixin.gui;

import net.optifine.shaders.Shaders;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.optifine.shaders.gui.GuiSlotShaders")
@Pseudo
public class GuiSlotShadersMixin {
    @Inject(
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/optifine/shaders/Shaders;setShaderPack(Ljava/lang/String;)V",
                    remap = false,
                    shift = At.Shift.BEFORE
            ),
            remap = false,
            method = "selectIndex(I)V"
    )
    @Dynamic
    private void overrideShaderPackSelection(int index, CallbackInfo ci) {
        Shaders.uninit();
    }

    /**
     * With no ordinal this redirect matches every Shaders.uninit() call in selectIndex; the call
     * added by the injection above lives in the handler method, not in selectIndex, so it still
     * runs.
     */
    @Redirect(
            method = "selectIndex(I)V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false),
            remap = false
    )
    @Dynamic
    private void ignoreShadersModUninit() {
        // Do nothing, please >:(
    }
}
