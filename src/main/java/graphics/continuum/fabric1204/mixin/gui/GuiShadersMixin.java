/*
 * Adds a "Continuum Products" button to OptiFine's shader selection screen, which opens
 * ProductManagerScreen when pressed. The button is created during init, just before updateButtons
 * runs. The mixin extends class_437 so it can call that type's members on the target screen.
 */
package graphics.continuum.fabric1204.mixin.gui;

import graphics.continuum.fabric1204.gui.screen.ProductManagerScreen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.optifine.shaders.gui.GuiShaders;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(GuiShaders.class)
public class GuiShadersMixin extends class_437 {

    public GuiShadersMixin(class_2561 title) {
        super(title);
    }

    /**
     * Under CAPTURE_FAILEXCEPTION, if init's locals differ from these parameters, the handler
     * throws when reached instead of failing at load. The parameters after ci must match those
     * locals in order, and only x, width and height are read.
     */
    @Inject(method = "Lnet/optifine/shaders/gui/GuiShaders;init()V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/gui/GuiShaders;updateButtons()V", shift = At.Shift.BEFORE, remap = false), locals = LocalCapture.CAPTURE_FAILEXCEPTION)
    @Dynamic
    private void continuumAccountButton(CallbackInfo ci, int width, int height, int x, int captured0, int captured1, int captured2, int captured3, int captured4, int captured5) {
        // The button is built with the label, onPress as its handler and the values x, 5, width
        // and height, then registered through method_37063.
        class_4185 button = new class_4185.class_7840(class_2561.method_43470("Continuum Products"), this::onPress).method_46434(x, 5, width, height).method_46431();
        this.method_37063(button);
    }

    private void onPress(class_4185 pButton) {
        // The new ProductManagerScreen receives this screen, and it is handed to method_1507 on
        // the object returned by class_310.method_1551().
        class_310.method_1551().method_1507(new ProductManagerScreen(this));
    }
}
