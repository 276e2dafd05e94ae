package graphics.continuum.forge1204.gui.widget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.apache.commons.lang3.StringUtils;

/**
 * Text box that shows asterisks instead of its contents.
 */
public class PasswordFieldWidget extends EditBox {

    public PasswordFieldWidget(Font fontIn, int xIn, int yIn, int widthIn, int heightIn, String msg) {
        super(fontIn, xIn, yIn, widthIn, heightIn, Component.m_237113_(msg));
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        String actualText = this.m_94155_();

        // The masked text is swapped in only while drawing, and the real value is put back
        // afterwards, so reads outside drawing return the real text.
        this.m_94144_(StringUtils.repeat("*", actualText.length()));

        super.m_87963_(guiGraphics, mouseX, mouseY, partialTick);

        this.m_94144_(actualText);
    }
}
