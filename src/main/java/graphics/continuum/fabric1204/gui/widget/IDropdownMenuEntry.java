/*
 * Defines the text and click handler a dropdown entry must supply, with default drawing: text is
 * centred at the dropdown's method_25368() / 2, green when selected and white otherwise, opaque
 * when hovered and at 0.65 alpha when not, and entries sort by String.compareTo of their text.
 */
package graphics.continuum.fabric1204.gui.widget;

import net.minecraft.class_332;
import net.minecraft.class_3532;

public interface IDropdownMenuEntry extends Comparable<IDropdownMenuEntry>
{
    String getText();
    
    void onClick(DropdownMenuWidget dropdown);
    
    default int getTextColor(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered)
    {
        return dropdown.isSelected(this) ? 0x00FF00 : 0xFFFFFF;
    }
    
    default float getTextAlpha(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered)
    {
        return hovered ? 1.0f : 0.65f;
    }
    
    default int color(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered)
    {
        // The alpha times 255 goes through method_15386 and is shifted into the top byte, above
        // the 24-bit colour.
        return getTextColor(dropdown, hovered) | class_3532.method_15386(getTextAlpha(dropdown, hovered) * 255.0F) << 24;
    }
    
    default void draw(class_332 guiGraphics, DropdownMenuWidget<IDropdownMenuEntry> dropdown, int x, int y, boolean hovered)
    {
        guiGraphics.method_25300(dropdown.font, this.getText(), x + dropdown.method_25368() / 2, y, this.color(dropdown, hovered));
    }
    
    @Override
    default int compareTo(IDropdownMenuEntry other)
    {
        return this.getText().compareTo(other.getText());
    }
}
