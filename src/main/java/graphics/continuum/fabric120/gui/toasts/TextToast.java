/*
 * Shows a toast with a title line and a body line drawn over a fixed 160 by 32 texture area, the
 * title in one colour and the body in white. The fonts and colours are fixed at construction, and
 * method_1986 redraws the toast and reports its visibility from the elapsed delta.
 */
package graphics.continuum.fabric120.gui.toasts;

import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.util.Util;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_757;

public class TextToast implements class_368 {

    private final String title;
    private final String body;
    private final int toastWidth;
    private final class_310 minecraft;
    private final class_327 fontRenderer;
    private final int titleColor = Util.createHexColor(5475272, 1.0F);
    private final int bodyColor = Util.createHexColor(1.0F, 1.0F, 1.0F, 1.0F);

    public TextToast(String title, String body) {
        this.minecraft = class_310.method_1551();
        this.fontRenderer = minecraft.field_1772;
        this.title = title;
        this.body = body;
        final int maxTextWidth = Math.max(this.fontRenderer.method_1727(this.title), this.fontRenderer.method_1727(this.body));
        // The widest of the two lines plus 10 px of padding.
        this.toastWidth = maxTextWidth + 10;
    }

    @Override
    public class_368.class_369 method_1986(class_332 guiGraphics, class_374 gui, long delta) {
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, field_2207);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        guiGraphics.method_25302(field_2207, 0, 0, 0, 0, 160, 32);
        guiGraphics.method_25303(gui.method_1995().field_1772, title, 7, 7, titleColor);
        guiGraphics.method_25303(gui.method_1995().field_1772, body, 7, 17, bodyColor);
        // Returns field_2209 once delta reaches 5000 and field_2210 before that, so the display
        // time does not depend on the text.
        return delta >= 5000 ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
    }
}
