/*
 * Provides a button that opens a list of entries below itself and dispatches clicks on those
 * entries to their own onClick. Entries stay sorted by their text, maxEntryWidth tracks the widest
 * text for the open background, and field_22763 is kept in step with whether any entries exist. A
 * single click on the header toggles the extended state; while extended, clicks and drawing use
 * the same row layout, one font line per entry starting 5 px below the header.
 */
package graphics.continuum.fabric120.gui.widget;

import graphics.continuum.fabric120.gui.panel.ProductInfoPanel;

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

public class DropdownMenuWidget<T extends IDropdownMenuEntry> extends class_4264 {
    /**
     * Sorts entries by their own compareTo, which for IDropdownMenuEntry compares text.
     */
    public static class SortType<T extends IDropdownMenuEntry> implements Comparator<T> {
        @Override
        public int compare(T a, T b) {
            return a.compareTo(b);
        }
    }

    private final ProductInfoPanel productInfoPanel;
    private final SortType<T> sortType = new SortType<>();
    protected final class_327 font;
    private final List<T> menuEntries = new ArrayList<>();
    private T selectedEntry;
    private int maxEntryWidth;
    private boolean extended;

    public DropdownMenuWidget(ProductInfoPanel productInfoPanel, int x, int y, int width, int height, String dropdownButtonText) {
        super(x, y, width, height, class_2561.method_43470(dropdownButtonText));
        this.productInfoPanel = productInfoPanel;
        this.font = class_310.method_1551().field_1772;
        this.maxEntryWidth = 0;
        // field_22763 starts false and is set again whenever entries are added or cleared.
        field_22763 = false;
    }

    public void addEntry(T entry)
    {
        menuEntries.add(entry);
        menuEntries.sort(sortType);
        // The list is re-sorted after each add, so indexes from getEntryIndex can change when new
        // entries arrive.
        maxEntryWidth = Math.max(maxEntryWidth, this.font.method_1727(entry.getText()));
        field_22763 = true;
    }

    public void addEntries(Collection<T> entries)
    {
        menuEntries.addAll(entries);
        menuEntries.sort(sortType);
        // maxEntryWidth only ever grows here; clearEntries is the only place it goes back to zero.
        menuEntries.forEach((entry) -> maxEntryWidth = Math.max(maxEntryWidth, this.font.method_1727(entry.getText())));
        field_22763 = !menuEntries.isEmpty();
    }

    public void addEntries(Collection<T> entries, Predicate<T> filter)
    {
        // Entries that fail the filter are removed from the caller's own collection, which must
        // therefore allow removal.
        entries.removeIf(filter.negate());
        menuEntries.addAll(entries);
        menuEntries.sort(sortType);
        menuEntries.forEach((entry) -> maxEntryWidth = Math.max(maxEntryWidth, this.font.method_1727(entry.getText())));
        field_22763 = !menuEntries.isEmpty();
    }

    public int getEntryIndex(T entry)
    {
        return menuEntries.indexOf(entry);
    }

    public void selectEntry(T entry) {
        this.selectedEntry = entry;
    }

    public void selectEntry(int index) {
        // An index outside the list makes the list's get throw.
        this.selectedEntry = menuEntries.get(index);
    }

    public boolean isSelected(T entry) {
        // entry must be non-null; with nothing selected this is false for every entry.
        return entry.equals(selectedEntry);
    }

    public void clearEntries()
    {
        menuEntries.clear();
        maxEntryWidth = 0;
        selectedEntry = null;
        field_22763 = false;
    }

    public List<T> getEntries() {
        return menuEntries;
    }

    public int getEntriesLength()
    {
        // Each row takes one font line, plus a 10 px margin. With 9 px lines three entries give 37.
        return (font.field_2000 * menuEntries.size()) + 10;
    }

    public int getEntryIndexAt(int mouseX, int mouseY)
    {
        // Rows start 5 px below the header, the same offset method_25394 draws them at.
        int top = method_46427() + field_22759 + 5;
        // The 10 px margin is taken off again, so bottom is exactly one line per entry below top.
        int bottom = top + getEntriesLength() - 10;

        if(mouseY >= top && mouseY < bottom && mouseX >= this.method_46426() && mouseX <= this.method_46426() + field_22758)
        {
            // With the widget at y 5, height 20, 9 px lines and three entries, top is 30 and
            // bottom 57; mouseY 40 gives floor(10 / 9) = 1, the second entry.
            return (int)Math.floor((mouseY - top) / (float) font.field_2000);
        }

        return -1;
    }

    public T getSelectedEntry()
    {
        return selectedEntry;
    }

    private boolean mouseInBounds(double mouseX, double mouseY, int top, int bottom, int left, int right, boolean extendedTest)
    {
        // While extended the hit area reaches down over the open list, so clicks there still reach
        // this widget.
        int dynamicBottom = extendedTest ? bottom + getEntriesLength() : bottom;

        return mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= dynamicBottom;
    }

    @Override
    protected boolean method_25361(double mouseX, double mouseY) {
        return mouseInBounds(mouseX, mouseY, method_46427(), method_46427() + field_22759, method_46426(), method_46426() + field_22758, extended);
    }

    @Override
    public void method_25306() {}

    @Override
    protected void method_47399(class_6382 builder) {}

    @Override
    protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        if (this.field_22764) {
            // Hover is computed over the header rectangle only, leaving the open list out.
            field_22762 = mouseX >= method_46426() && mouseX < method_46426() + field_22758 && mouseY >= method_46427() && mouseY < method_46427() + field_22759;
            super.method_48579(guiGraphics, mouseX, mouseY, delta);
        }
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        if(mouseInBounds(mouseX, mouseY, method_46427(), method_46427() + field_22759, method_46426(), method_46426() + field_22758, false))
        {
            // A header click toggles the list even when it is open, so clicking it again closes
            // it.
            setExtended(!extended);
        }
        else if (extended && mouseInBounds(mouseX, mouseY, method_46427(), method_46427() + field_22759, method_46426(), method_46426() + field_22758, true))
        {
            //Handle the low-level onClick here.
            int hoveredEntry = getEntryIndexAt((int) mouseX, (int) mouseY);
            // -1 means the point lies outside the rows, for example in the 5 px gaps above or
            // below them.
            if(hoveredEntry > -1)
            {
                menuEntries.get(hoveredEntry).onClick(this);
            }
        }

        super.method_25348(mouseX, mouseY);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta)
    {
        boolean previousActive = field_22763;

        if (extended) {
            int index = 0;
            int hoveredEntry = getEntryIndexAt(mouseX, mouseY);

            // The background is at least as wide as the button and centred on it; a 120 px widest
            // entry on an 80 px button gives 130 px starting 25 px left of the button.
            int bgWidth = Math.max(maxEntryWidth + 10, field_22758);
            int bgLeft = method_46426() + field_22758 / 2 - bgWidth / 2;
            int bgOuterColor = 0xFF0D0D0D;
            int bgInnerColor = 0xFF000000;

            guiGraphics.method_25294(bgLeft, method_46427(), bgLeft + bgWidth - 1, method_46427() + field_22759 + (getEntriesLength()), bgOuterColor);
            guiGraphics.method_25294(bgLeft + 1, method_46427() + 1, bgLeft + bgWidth - 2, method_46427() + method_25364() + (getEntriesLength()) - 1, bgInnerColor);

            for(T entry : menuEntries)
            {
                // The raw cast lets a widget typed on T be passed where the entry API expects
                // DropdownMenuWidget<IDropdownMenuEntry>.
                entry.draw(guiGraphics, (DropdownMenuWidget<IDropdownMenuEntry>) (DropdownMenuWidget) this, method_46426(), method_46427() + field_22759 + 5 + (index * font.field_2000), index == hoveredEntry);
                index++;
            }

            // Cleared only for the super call below and restored after it, so the header is drawn
            // with the flag off while the list is open without losing the stored value.
            this.field_22763 = false;
        }

        super.method_25394(guiGraphics, mouseX, mouseY, delta);

        this.field_22763 = previousActive;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public ProductInfoPanel getProductInfoPanel()
    {
        return productInfoPanel;
    }
}
