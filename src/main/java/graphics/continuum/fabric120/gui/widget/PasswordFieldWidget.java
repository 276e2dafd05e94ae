package graphics.continuum.fabric120.gui.widget;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_342;
import net.minecraft.class_5481;

import org.apache.commons.lang3.StringUtils;

public class PasswordFieldWidget extends class_342 {
    public PasswordFieldWidget(class_327 fontIn, int xIn, int yIn, int widthIn, int heightIn, String msg) {
        super(fontIn, xIn, yIn, widthIn, heightIn, class_2561.method_43470(msg));
        // Only the drawing sees one '*' per character, through the formatter, so the value, the
        // cursor and the selection stay as typed.
        method_1854((text, displayPos) -> class_5481.method_30747(StringUtils.repeat("*", text.length()), class_2583.field_24360));
    }
}
