package graphics.continuum.fabric1204.gui.widget;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.apache.commons.lang3.StringUtils;

public class PasswordFieldWidget extends class_342
{
    public PasswordFieldWidget(class_327 fontIn, int xIn, int yIn, int widthIn, int heightIn, String msg)
    {
        super(fontIn, xIn, yIn, widthIn, heightIn, class_2561.method_43470(msg));
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta)
    {
        String actualText = method_1882();
        // Only the drawing sees one '*' per character. The real text is restored straight
        // afterwards, so the stored value never changes.
        method_1852(StringUtils.repeat("*", actualText.length()));
        super.method_25394(guiGraphics, mouseX, mouseY, delta);
        method_1852(actualText);
    }
}
