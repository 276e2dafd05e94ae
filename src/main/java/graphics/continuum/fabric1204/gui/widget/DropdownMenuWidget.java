/*
 * Implements a dropdown built on class_4264 that keeps its entries sorted by their text and, while
 * extended, draws them in a box under the button and sends clicks to the entry under the mouse.
 * Entries sit in menuEntries, re-sorted after every add by SortType, which defers to
 * IDropdownMenuEntry.compareTo, and maxEntryWidth tracks the widest entry text for the box width.
 * field_22763 follows whether entries exist: the add methods set it, clearEntries clears it, and a
 * draw turns it off only while the menu is open. Rows are font.field_2000 pixels tall and start
 * field_22759 + 5 below the widget's top.
 */
package graphics.continuum.fabric1204.gui.widget;

import graphics.continuum.fabric1204.gui.panel.ProductInfoPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

public class DropdownMenuWidget<T extends IDropdownMenuEntry> extends class_4264
{
    private final ProductInfoPanel productInfoPanel;
    private final List<T> menuEntries;
    private final SortType<T> sortType = new SortType<>();
    protected final class_327 font;
    private T selectedEntry;
    private int maxEntryWidth;
    private boolean extended;
    
    
    public DropdownMenuWidget(ProductInfoPanel productInfoPanel, int x, int y, int width, int height, String dropdownButtonText)
    {
        super(x, y, width, height, class_2561.method_43470(dropdownButtonText));
        this.menuEntries = new ArrayList<>();
        this.productInfoPanel = productInfoPanel;
        this.font = class_310.method_1551().field_1772;
        this.maxEntryWidth = 0;
        // Starts false and only becomes true once entries are added.
        this.field_22763 = false;
    }
    
    
    public void addEntry(T entry)
    {
        this.menuEntries.add(entry);
        this.menuEntries.sort(sortType);
        // maxEntryWidth only grows here; clearEntries is the only place that lowers it.
        this.maxEntryWidth = Math.max(this.maxEntryWidth, this.font.method_1727(entry.getText()));
        this.field_22763 = true;
    }
    
    public void addEntries(Collection<T> entries)
    {
        this.menuEntries.addAll(entries);
        this.menuEntries.sort(sortType);
        this.menuEntries.forEach(entry -> this.maxEntryWidth = Math.max(this.maxEntryWidth, this.font.method_1727(entry.getText())));
        // The width pass runs over all entries but starts from the old maximum, so it never
        // shrinks.
        this.field_22763 = !menuEntries.isEmpty();
    }
    
    public void addEntries(Collection<T> entries, Predicate<T> filter)
    {
        // Entries failing the filter are removed from the caller's collection itself, so that
        // collection must be modifiable and the caller sees the removal.
        entries.removeIf(filter.negate());
        this.menuEntries.addAll(entries);
        this.menuEntries.sort(sortType);
        this.menuEntries.forEach(entry -> this.maxEntryWidth = Math.max(this.maxEntryWidth, this.font.method_1727(entry.getText())));
        this.field_22763 = !menuEntries.isEmpty();
    }
    
    public int getEntryIndex(T entry)
    {
        return this.menuEntries.indexOf(entry);
    }
    
    public void selectEntry(T entry)
    {
        this.selectedEntry = entry;
    }
    
    public void selectEntry(int index)
    {
        // List.get throws for an index outside 0 to size - 1.
        this.selectedEntry = this.menuEntries.get(index);
    }
    
    public boolean isSelected(T entry)
    {
        // A null selectedEntry gives false; the entry passed in must not be null.
        return entry.equals(this.selectedEntry);
    }
    
    public void clearEntries()
    {
        this.menuEntries.clear();
        this.maxEntryWidth = 0;
        this.selectedEntry = null;
        this.field_22763 = false;
    }
    
    public List<T> getEntries()
    {
        return this.menuEntries;
    }
    
    public int getEntriesLength()
    {
        // One line height per entry plus 10 pixels of padding: with field_2000 = 9 and 3 entries
        // this is 37.
        return (this.font.field_2000 * this.menuEntries.size()) + (10);
    }
    
    public int getEntryIndexAt(int mouseX, int mouseY)
    {
        // Rows start 5 pixels below the button and end at top + entries * field_2000, since the 10
        // padding is taken back off. With method_46427() = 5, field_22759 = 20, field_2000 = 9 and
        // 3 entries, top is 30 and bottom 57; mouseY 40 gives floor(10 / 9) = 1, the second entry,
        // while mouseY 57 or an x outside the button's width gives -1.
        final int top = this.method_46427() + this.field_22759 + 5;
        final int bottom = top + this.getEntriesLength() - 10;
        
        if(mouseY >= top && mouseY < bottom && mouseX >= this.method_46426() && mouseX <= this.method_46426() + this.field_22758)
            return (int) Math.floor(((mouseY - top) / (float) this.font.field_2000));
        else
            return -1;
    }
    
    public T getSelectedEntry()
    {
        return selectedEntry;
    }
    
    private boolean mouseInBounds(double mouseX, double mouseY, int top, int bottom, int left, int right, boolean extendedTest)
    {
        // All edges are inclusive; with extendedTest the area reaches getEntriesLength further
        // down to cover the open list.
        int dynamicBottom = extendedTest ? bottom + this.getEntriesLength() : bottom;
        
        return (mouseX >= left) && (mouseX <= right) && (mouseY >= top) && (mouseY <= dynamicBottom);
    }
    
    @Override
    protected boolean method_25361(double mouseX, double mouseY)
    {
        // The hit area includes the list only while extended.
        return mouseInBounds(mouseX, mouseY, this.method_46427(), this.method_46427() + this.field_22759, this.method_46426(), this.method_46426() + this.field_22758, this.extended);
    }
    
    @Override
    public void method_25306()
    {
    
    }
    
    
    @Override
    protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick)
    {
        // field_22763 is saved, set false for the super call while the menu is open, and restored
        // after, so the change never outlasts this draw.
        boolean wasActive = this.field_22763;
        if(this.extended)
        {
            int index = 0;
            int hoveredEntry = getEntryIndexAt(mouseX, mouseY);
            // The box is at least as wide as the button and centred on it: a 60-wide button with
            // maxEntryWidth 80 gives bgWidth 90 and bgLeft at x - 15.
            int bgWidth = Math.max(maxEntryWidth + 10, this.field_22758);
            int bgLeft = this.method_46426() + this.field_22758 / 2 - bgWidth / 2;
            int bgOuterColor = 0xFF0D0D0D;
            int bgInnerColor = 0xFF000000;
            // Outer rectangle first, then the inner one inset by 1 pixel on each side, leaving a 1
            // pixel border in bgOuterColor.
            guiGraphics.method_25294(bgLeft, this.method_46427(), (bgLeft + bgWidth) - 1, this.method_46427() + this.field_22759 + getEntriesLength(), bgOuterColor);
            guiGraphics.method_25294(bgLeft + 1, this.method_46427() + 1, (bgLeft + bgWidth) - 2, this.method_46427() + this.field_22759 + getEntriesLength() - 1, bgInnerColor);
            for(T entry : this.menuEntries)
            {
                // The double cast only changes the generic type to match draw's parameter; each
                // entry is drawn one line height below the previous one.
                entry.draw(guiGraphics, (DropdownMenuWidget<IDropdownMenuEntry>) (DropdownMenuWidget) this, this.method_46426(), this.method_46427() + this.field_22759 + 5 + (this.font.field_2000 * index), (index == hoveredEntry));
                index++;
            }
            this.field_22763 = false;
        }
        
        super.method_48579(guiGraphics, mouseX, mouseY, partialTick);
        this.field_22763 = wasActive;
    }
    
    
    @Override
    public void method_25348(double mouseX, double mouseY)
    {
        // A click on the button itself toggles the menu; a click in the list area while open calls
        // onClick of the entry under the mouse, and a click below the last row hits no entry.
        if(mouseInBounds(mouseX, mouseY, this.method_46427(), this.method_46427() + this.field_22759, this.method_46426(), this.method_46426() + this.field_22758, false))
            setExtended(!this.extended);
        else if(this.extended && mouseInBounds(mouseX, mouseY, this.method_46427(), this.method_46427() + this.field_22759, this.method_46426(), this.method_46426() + this.field_22758, true))
        {
            final int hoveredEntry = getEntryIndexAt((int) mouseX, (int) mouseY);
            // Check that the mouse is hovering over an entry
            if(hoveredEntry > -1)
            {
                // If the mouse is over an entry then the entry's onClick method is called
                this.menuEntries.get(hoveredEntry).onClick(this);
            }
        }
        // Runs for every click, after any onClick, which may already have rebuilt the enclosing
        // screen as the logout entry does.
        super.method_25348(mouseX, mouseY);
    }
    
    public boolean isExtended()
    {
        return extended;
    }
    
    public void setExtended(boolean extended)
    {
        this.extended = extended;
    }
    
    public ProductInfoPanel getProductInfoPanel()
    {
        return this.productInfoPanel;
    }
    
    @Override
    protected void method_47399(class_6382 pNarrationElementOutput)
    {
    
    }
    
    public static class SortType<T extends IDropdownMenuEntry> implements Comparator<T>
    {
        @Override
        public int compare(T a, T b)
        {
            return a.compareTo(b);
        }
    }
}
