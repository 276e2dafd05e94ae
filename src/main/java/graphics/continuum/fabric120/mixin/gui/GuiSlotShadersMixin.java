package graphics.continuum.fabric120.mixin.gui;

import net.optifine.shaders.Shaders;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes OptiFine shader pack select work with Focal Engine
 *
 */
@Mixin(targets = "net.optifine.shaders.gui.GuiSlotShaders")
@Pseudo
public class GuiSlotShadersMixin {

    /**
     * Forces Optifine to unload shaders before loading a shader pack.
     *
     * @param index index of shader pack, ignored
     * @param ci callback info, ignored
     */
    @Inject(method = "Lnet/optifine/shaders/gui/GuiSlotShaders;selectIndex(I)V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;setShaderPack(Ljava/lang/String;)V",
                    shift = At.Shift.BEFORE, remap = false), remap = false)
    @Dynamic
    private void overrideShaderPackSelection(int index, CallbackInfo ci){
        // Runs just before setShaderPack, so unloading always happens before the new pack is
        // chosen, not at the point where OptiFine originally placed it.
        Shaders.uninit();
    }

    /**
     * Replaces the call to {@link Shaders#uninit}
     */
    @Redirect(method = "Lnet/optifine/shaders/gui/GuiSlotShaders;selectIndex(I)V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;uninit()V", remap = false),
            remap = false)
    @Dynamic
    private void ignoreShadersModUninit(){

    }
}
