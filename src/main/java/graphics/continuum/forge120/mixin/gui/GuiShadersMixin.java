/*
 * Adds a button to OptiFine's shader selection screen that opens the engine's product manager
 * screen. The mixin is @Pseudo, so it applies only where that screen class exists. It extends
 * Screen so the handler can add a widget and pass the screen itself as the parent of the new one.
 */
package graphics.continuum.forge120.mixin.gui;

import graphics.continuum.forge120.gui.screen.ProductManagerScreen;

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

@Pseudo
@Mixin(targets = "net.optifine.shaders.gui.GuiShaders")
public class GuiShadersMixin extends Screen {

    public GuiShadersMixin(Component title) {
        super(title);
    }

    /**
     * Runs in init just before updateButtons. The captured x, width and height place the button at
     * that x and y 5, at the same size. CAPTURE_FAILEXCEPTION raises an error when the local
     * layout does not match these parameters.
     */
    @Inject(method = "Lnet/optifine/shaders/gui/GuiShaders;init()V", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/gui/GuiShaders;updateButtons()V", shift = At.Shift.BEFORE, remap = false), locals = LocalCapture.CAPTURE_FAILEXCEPTION)
    @Dynamic
    private void continuumAccountButton(CallbackInfo ci, int width, int height, int x, int captured0, int captured1, int captured2, int captured3, int captured4, int captured5) {
        Button button = new Button.Builder(Component.m_237113_("Continuum Products"), this::onPress).m_252987_(x, 5, width, height).m_253136_();
        m_142416_(button);
    }

    private void onPress(Button button) {
        Minecraft.m_91087_().m_91152_(new ProductManagerScreen(this));
    }
}
