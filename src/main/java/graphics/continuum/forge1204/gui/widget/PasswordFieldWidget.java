package graphics.continuum.forge1204.gui.widget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.apache.commons.lang3.StringUtils;

/**
 * Text box that shows asterisks instead of its contents.
 */
public class PasswordFieldWidget extends EditBox {

    public PasswordFieldWidget(Font fontIn, int xIn, int yIn, int widthIn, int heightIn, String msg) {
        super(fontIn, xIn, yIn, widthIn, heightIn, Component.m_237113_(msg));

        // Only the drawing sees one '*' per character, through the formatter, so the value, the
        // cursor and the selection stay as typed.
        this.m_94149_((text, displayPos) -> FormattedCharSequence.m_13714_(StringUtils.repeat("*", text.length()), Style.f_131099_));
    }
}
