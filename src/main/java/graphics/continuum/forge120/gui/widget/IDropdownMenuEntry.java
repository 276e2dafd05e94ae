/*
 * Contract for DropdownMenuWidget rows: each supplies its text and a click action. The defaults
 * draw that text at the dropdown's horizontal midpoint, using 0x00FF00 when the dropdown reports
 * it selected and 0xFFFFFF otherwise, with a lower alpha when not hovered. Entries compare by
 * text, and the widget's sorting relies on that.
 */
package graphics.continuum.forge120.gui.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

public interface IDropdownMenuEntry extends Comparable<IDropdownMenuEntry> {

    String getText();

    void onClick(DropdownMenuWidget dropdown);

    default int getTextColor(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) { return dropdown.isSelected(this) ? 0x00FF00 : 0xFFFFFF; }

    default float getTextAlpha(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) { return hovered ? 1.0f : 0.65f; }

    /**
     * Alpha goes in the top byte. Hovered uses 1.0 * 255; unhovered uses 0.65 * 255 = 165.75,
     * passed through Mth.m_14167_ before the shift by 24 and the OR with the RGB colour.
     */
    default int color(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) { return getTextColor(dropdown, hovered) | (Mth.m_14167_(getTextAlpha(dropdown, hovered) * 255.0F) << 24); }

    /**
     * The caller passes the widget's left x, so adding half of m_5711_ puts the text at the
     * dropdown's midpoint.
     */
    default void draw(GuiGraphics guiGraphics, DropdownMenuWidget<IDropdownMenuEntry> dropdown, int x, int y, boolean hovered) { guiGraphics.m_280137_(dropdown.font, getText(), x + (dropdown.m_5711_() / 2), y, color(dropdown, hovered)); }

    @Override
    default int compareTo(IDropdownMenuEntry o) {
        return getText().compareTo(o.getText());
    }

}
