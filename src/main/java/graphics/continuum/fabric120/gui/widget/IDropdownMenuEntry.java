/*
 * Defines a dropdown row: its text, its click action, how it is coloured and drawn, and an
 * ordering by text that DropdownMenuWidget uses to sort its rows.
 */
package graphics.continuum.fabric120.gui.widget;

import net.minecraft.class_332;
import net.minecraft.class_3532;

public interface IDropdownMenuEntry extends Comparable<IDropdownMenuEntry> {
    String getText();
    void onClick(DropdownMenuWidget dropdown);
    default int getTextColor(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered)
    {
        return dropdown.isSelected(this) ? 0x00FF00 : 0xFFFFFF;
    }

    default float getTextAlpha(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered)
    {
        return hovered ? 1.0F : 0.65F;
    }
    default int color(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) {
        // The alpha goes into the top byte over the RGB colour: a selected, hovered entry gives
        // 0x00FF00 with 255 in the top byte, and an unhovered one takes 0.65 × 255 = 165.75
        // through class_3532.method_15386.
        return getTextColor(dropdown, hovered) | class_3532.method_15386(getTextAlpha(dropdown, hovered) * 255.0F) << 24;
    }

    default void draw(class_332 guiGraphics, DropdownMenuWidget<IDropdownMenuEntry> dropdown, int x, int y, boolean hovered) {
        guiGraphics.method_25300(dropdown.font, getText(), x + dropdown.method_25368() / 2, y, this.color(dropdown, hovered));
    }

    @Override
    default int compareTo(IDropdownMenuEntry o)
    {
        // String.compareTo is case-sensitive, so upper-case text sorts before lower-case.
        return this.getText().compareTo(o.getText());
    }
}
