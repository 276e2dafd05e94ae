package graphics.continuum.fabric120.mixin.gui;

import graphics.continuum.fabric120.gui.screen.ProductManagerScreen;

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

/**
 * Injects a button to display the Continuum product GUI
 *
 */
@Mixin(GuiShaders.class)
public class GuiShadersMixin extends class_437 {

    /**
     * Default constructor for Screen
     *
     * @param title title, ignored
     */
    public GuiShadersMixin(class_2561 title) {
        // Needed only to compile against the screen superclass; the target class's own constructor
        // is what runs.
        super(title);
    }

    /**
     * Adds the button
     *
     * @param ci callback info, ignored
     * @param width captured local, used as the button width
     * @param height captured local, used as the button height
     * @param x captured local, used as the button X position
     * @param captured0 unused
     * @param captured1 unused
     * @param captured2 unused
     * @param captured3 unused
     * @param captured4 unused
     * @param captured5 unused
     */
    @Inject(method = "Lnet/optifine/shaders/gui/GuiShaders;init()V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/gui/GuiShaders;updateButtons()V",
                    shift = At.Shift.BEFORE, remap = false), locals = LocalCapture.CAPTURE_FAILEXCEPTION)
    @Dynamic
    private void continuumAccountButton(CallbackInfo ci, int width, int height, int x, int captured0, int captured1, int captured2, int captured3, int captured4, int captured5) {
        // The button sits at y = 5. If OptiFine's init changes its local layout,
        // CAPTURE_FAILEXCEPTION makes the injection fail instead of reading the wrong values.
        class_4185 button = new class_4185.class_7840(class_2561.method_43470("Continuum Products"), this::onPress).method_46434(x, 5, width, height).method_46431();
        // Registering the widget on the screen makes it both drawn and clickable.
        method_37063(button);
    }

    /**
     * Displays the product screen
     *
     * @param button the button, ignored
     */
    private void onPress(class_4185 button){
        // Passing this screen lets the product screen return to the shader list.
        class_310.method_1551().method_1507(new ProductManagerScreen(this));
    }
}
