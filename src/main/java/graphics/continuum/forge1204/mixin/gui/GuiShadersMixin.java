/*
 * Adds a "Continuum Products" button to OptiFine's shader selection screen that opens a
 * ProductManagerScreen, passing this screen to its constructor. The button is created during init,
 * just before updateButtons runs, from local values captured out of init.
 */
package graphics.continuum.forge1204.mixin.gui;

import graphics.continuum.forge1204.gui.screen.ProductManagerScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(targets = "net.optifine.shaders.gui.GuiShaders")
@Pseudo
public class GuiShadersMixin extends Screen {

    /**
     * Present only because the class extends Screen, which gives the handler access to inherited
     * Screen methods such as m_142416_.
     */
    public GuiShadersMixin(Component title) {
        super(title);
    }

    /**
     * CAPTURE_FAILEXCEPTION makes the injection throw if init's locals do not match the nine ints
     * in the handler's parameter list; only width, height and x are used, the other six exist to
     * complete the captured signature.
     */
    @Inject(
            method = "init()V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/optifine/shaders/gui/GuiShaders;updateButtons()V",
                    shift = At.Shift.BEFORE,
                    remap = false
            ),
            locals = LocalCapture.CAPTURE_FAILEXCEPTION
    )
    @Dynamic
    private void continuumAccountButton(CallbackInfo ci, int width, int height, int x, int captured0, int captured1, int captured2, int captured3, int captured4, int captured5) {
        // x, 5, width and height all go to m_252987_ before m_253136_ produces the button.
        Button button = new Button.Builder(Component.m_237113_("Continuum Products"), this::onPress).m_252987_(x, 5, width, height).m_253136_();
        this.m_142416_(button);
    }

    private void onPress(Button button) {
        Minecraft.m_91087_().m_91152_(new ProductManagerScreen(this));
    }
}
