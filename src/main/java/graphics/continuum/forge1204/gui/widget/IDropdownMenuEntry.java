/*
 * Defines a dropdown row that supplies its text and click action. Default drawing centres the
 * text, green when it is the dropdown's selected entry and white otherwise, fully opaque when
 * hovered and at 0.65 alpha when not. Rows order by text.
 */
package graphics.continuum.forge1204.gui.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

public interface IDropdownMenuEntry extends Comparable<IDropdownMenuEntry> {
    String getText();

    void onClick(DropdownMenuWidget dropdown);

    // Utility methods
    default int getTextColor(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) {
        return dropdown.isSelected(this) ? 0x00FF00 : 0xFFFFFF;
    }

    default float getTextAlpha(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) {
        return hovered ? 1.0f : 0.65f;
    }

    default int color(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) {
        // The alpha is scaled by 255, passed through m_14167_, and shifted into the top byte. It
        // is then ORed over the 24-bit colour from getTextColor.
        return this.getTextColor(dropdown, hovered) | Mth.m_14167_(this.getTextAlpha(dropdown, hovered) * 255.0f) << 24;
    }

    default void draw(GuiGraphics guiGraphics, DropdownMenuWidget<IDropdownMenuEntry> dropdown, int x, int y, boolean hovered) {
        guiGraphics.m_280137_(dropdown.font, this.getText(), x + dropdown.m_5711_() / 2, y, this.color(dropdown, hovered));
    }

    @Override
    default int compareTo(IDropdownMenuEntry o) {
        // Plain String.compareTo is case-sensitive, so an upper-case initial sorts before a
        // lower-case one.
        return this.getText().compareTo(o.getText());
    }
}
