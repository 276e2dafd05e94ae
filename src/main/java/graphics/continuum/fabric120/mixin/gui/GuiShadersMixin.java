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
     * @param x captured local, used as the button width
     * @param y captured local, used as the button height
     * @param width captured local, used as the button X position
     * @param height unused
     * @param index1 unused
     * @param index2 unused
     * @param index3 unused
     * @param index4 unused
     * @param index5 unused
     */
    @Inject(method = "Lnet/optifine/shaders/gui/GuiShaders;init()V",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/gui/GuiShaders;updateButtons()V",
                    shift = At.Shift.BEFORE, remap = false), locals = LocalCapture.CAPTURE_FAILEXCEPTION)
    @Dynamic
    private void continuumAccountButton(CallbackInfo ci, int x, int y, int width, int height, int index1, int index2, int index3, int index4, int index5) {
        // The captured locals are passed in a swapped order: width is the X position, 5 is the Y
        // position, and x and y become the button size. If OptiFine's init changes its local
        // layout, CAPTURE_FAILEXCEPTION makes the injection fail instead of reading the wrong
        // values.
        class_4185 button = new class_4185.class_7840(class_2561.method_43470("Continuum Products"), this::onPress).method_46434(width, 5, x, y).method_46431();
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
