/*
 * Shows a fixed title and body as a toast: both lines are drawn at x 7, on y 7 and 17, in colours
 * made once by Util.createHexColor, and method_1986 reports field_2210 until delta reaches 5000,
 * then field_2209.
 */
package graphics.continuum.fabric1204.gui.toasts;

import graphics.continuum.util.Util;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;

public class TextToast implements class_368
{
    private final String title;
    private final String body;
    private final int toastWidth;
    private final class_310 minecraft;
    private final class_327 fontRenderer;
    private final int titleColor = Util.createHexColor(5475272, 1.0f);
    private final int bodyColor = Util.createHexColor(1.0f, 1.0f, 1.0f, 1.0f);
    
    
    public TextToast(String title, String body)
    {
        this.minecraft = class_310.method_1551();
        this.fontRenderer = this.minecraft.field_1772;
        this.title = title;
        this.body = body;
        final int maxTextWidth = Math.max(this.fontRenderer.method_1727(this.title), this.fontRenderer.method_1727(this.body));
        // The wider of the two method_1727 values plus 10, so 80 and 120 give 130.
        this.toastWidth = maxTextWidth + 10;
    }
    
    
    @Override
    public class_368.class_369 method_1986(class_332 guiGraphics, class_374 toastComponent, long delta)
    {
        guiGraphics.method_25303(toastComponent.method_1995().field_1772, this.title, 7, 7, this.titleColor);
        guiGraphics.method_25303(toastComponent.method_1995().field_1772, this.body, 7, 17, this.bodyColor);
        return delta >= 5000 ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
    }
}
