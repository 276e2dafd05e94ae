/*
 * Draws a button that toggles a menu of entries below itself; clicking a row inside the opened
 * menu runs that entry's onClick. Entries are re-sorted by their text after every add.
 * maxEntryWidth keeps the widest text so the menu background can be wider than the button.
 * f_93623_ is false until the list holds an entry. Drawing forces it false while the menu is open,
 * then restores it.
 */
package graphics.continuum.forge1204.gui.widget;

import graphics.continuum.forge1204.gui.panel.ProductInfoPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class DropdownMenuWidget<T extends IDropdownMenuEntry> extends AbstractButton {
    private final ProductInfoPanel productInfoPanel;
    private final SortType<T> sortType = new SortType<>();
    protected final Font font;
    private final List<T> menuEntries = new ArrayList<>();
    private T selectedEntry;
    private int maxEntryWidth;
    private boolean extended;

    public DropdownMenuWidget(ProductInfoPanel productInfoPanel, int x, int y, int width, int height, String dropdownButtonText) {
        super(x, y, width, height, Component.m_237113_(dropdownButtonText));
        this.productInfoPanel = productInfoPanel;
        this.font = Minecraft.m_91087_().f_91062_;
        this.maxEntryWidth = 0;
        // With no entries yet, the flag starts false; adding entries turns it on.
        this.f_93623_ = false;
    }

    // Methods to add the entries to the dropdown menu
    public void addEntry(T entry) {
        this.menuEntries.add(entry);
        // The whole list is re-sorted on each add. maxEntryWidth only grows until clearEntries
        // resets it.
        this.menuEntries.sort(this.sortType);
        this.maxEntryWidth = Math.max(this.maxEntryWidth, this.font.m_92895_(entry.getText()));
        this.f_93623_ = true;
    }

    public void addEntries(Collection<T> entries) {
        this.menuEntries.addAll(entries);
        this.menuEntries.sort(this.sortType);
        // Every entry is rescanned, not only the new ones. The flag follows whether the list is
        // empty, so adding an empty collection to an empty menu leaves it off.
        this.menuEntries.forEach(entry -> this.maxEntryWidth = Math.max(this.maxEntryWidth, this.font.m_92895_(entry.getText())));
        this.f_93623_ = !this.menuEntries.isEmpty();
    }

    public void addEntries(Collection<T> entries, Predicate<T> filter) {
        // Entries the filter rejects are removed from the caller's own collection. That collection
        // is changed and must support removeIf.
        entries.removeIf(filter.negate());
        this.menuEntries.addAll(entries);
        this.menuEntries.sort(this.sortType);
        this.menuEntries.forEach(entry -> this.maxEntryWidth = Math.max(this.maxEntryWidth, this.font.m_92895_(entry.getText())));
        this.f_93623_ = !this.menuEntries.isEmpty();
    }

    // Methods to update the selected entry
    public int getEntryIndex(T entry) {
        return this.menuEntries.indexOf(entry);
    }

    public void selectEntry(T entry) {
        this.selectedEntry = entry;
    }

    public void selectEntry(int index) {
        // The index is into the sorted list; a value outside 0 to size-1 makes List.get throw.
        this.selectedEntry = this.menuEntries.get(index);
    }

    public boolean isSelected(T entry) {
        // With nothing selected this returns false, since the entry's equals gets null.
        return entry.equals(this.selectedEntry);
    }

    // Various utility methods
    public void clearEntries() {
        this.menuEntries.clear();
        this.maxEntryWidth = 0;
        this.selectedEntry = null;
        this.f_93623_ = false;
    }

    public List<T> getEntries() {
        return this.menuEntries;
    }

    /**
     * 10 pixels of padding plus one font line per entry; with 9-pixel lines 3 entries give 37.
     */
    public int getEntriesLength() {
        return 10 + this.font.f_92710_ * this.menuEntries.size();
    }

    /**
     * Maps the cursor to a row one font line high, starting 5 below the button; returns -1
     * outside the rows or the button's horizontal span.
     */
    public int getEntryIndexAt(int mouseX, int mouseY) {
        // Example: with button y 5, height 20, 9-pixel lines and 3 entries, top is 30 and bottom
        // is 57. Then mouseY 48 maps to row (48-30)/9 = 2, and mouseY 57 gives -1.
        int top = this.m_252907_() + this.f_93619_ + 5;
        int bottom = top + this.getEntriesLength() - 10;
        if (mouseY < top || mouseY >= bottom)
            return -1;
        if (mouseX < this.m_252754_() || mouseX > this.m_252754_() + this.f_93618_)
            return -1;
        return (int) Math.floor((mouseY - top) / (float) this.font.f_92710_);
    }

    public T getSelectedEntry() {
        return this.selectedEntry;
    }

    private boolean mouseInBounds(double mouseX, double mouseY, int top, int bottom, int left, int right, boolean extendedTest) {
        // Bounds are inclusive on all sides. With extendedTest the bottom edge drops by
        // getEntriesLength so the open menu counts as well.
        int dynamicBottom = extendedTest ? bottom + this.getEntriesLength() : bottom;
        return (mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= dynamicBottom);
    }

    /**
     * Passing extended means the hit area grows to cover the menu only while it is open.
     */
    protected boolean m_93680_(double mouseX, double mouseY) {
        // Check if we clicked in the button area (including the open menu when extended)
        return this.mouseInBounds(mouseX, mouseY,
                this.m_252907_(), this.m_252907_() + this.f_93619_,
                this.m_252754_(), this.m_252754_() + this.f_93618_, this.extended);
    }

    public void m_5691_() { }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        boolean wasActive = this.f_93623_;

        if (this.extended) {
            int index = 0;
            int hoveredEntry = this.getEntryIndexAt(mouseX, mouseY);

            // Draw the background of the menu
            int bgWidth = Math.max(this.maxEntryWidth + 10, this.f_93618_);
            // The menu background is centred on the button and is at least as wide as it. For a
            // button at x 5, 60 wide, with a widest entry of 80, bgWidth is 90 and bgLeft is 5 +
            // 30 - 45 = -10. The inner rectangle is inset by one pixel to leave a border in the
            // outer colour.
            int bgLeft = this.m_252754_() + (this.f_93618_ / 2) - (bgWidth / 2);
            int bgOuterColor = 0xFF0D0D0D;
            int bgInnerColor = 0xFF000000;
            guiGraphics.m_280509_(bgLeft, this.m_252907_(),
                    bgLeft + bgWidth - 1,
                    this.m_252907_() + this.f_93619_ + this.getEntriesLength(),
                    bgOuterColor);
            guiGraphics.m_280509_(bgLeft + 1, this.m_252907_() + 1,
                    bgLeft + bgWidth - 2,
                    this.m_252907_() + this.f_93619_ + this.getEntriesLength() - 1,
                    bgInnerColor);

            for (T entry : menuEntries) {
                // Row y is the button bottom + 5 + index × line height, the same grid
                // getEntryIndexAt reads. The raw cast is needed because draw takes
                // DropdownMenuWidget<IDropdownMenuEntry>.
                entry.draw(guiGraphics, (DropdownMenuWidget<IDropdownMenuEntry>) (DropdownMenuWidget) this, this.m_252754_(), this.m_252907_() + this.f_93619_ + 5 + index * this.font.f_92710_, index == hoveredEntry);
                index++;
            }
            // While the menu is open, the inherited drawing below runs with f_93623_ false.
            this.f_93623_ = false;
        }

        super.m_87963_(guiGraphics, mouseX, mouseY, partialTick);

        // Extending / collapsing the menu should not change the active status
        this.f_93623_ = wasActive;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // A click on the button row toggles the menu. A click below it, while open and within the
        // menu's height and the button's width, picks a row. A click elsewhere changes nothing
        // here. The inherited handler runs in every case.
        if (this.mouseInBounds(mouseX, mouseY,
                this.m_252907_(), this.m_252907_() + this.f_93619_,
                this.m_252754_(), this.m_252754_() + this.f_93618_, false)) {
            this.setExtended(!this.extended);
        } else if (this.extended && this.mouseInBounds(mouseX, mouseY,
                this.m_252907_(), this.m_252907_() + this.f_93619_,
                this.m_252754_(), this.m_252754_() + this.f_93618_, true)) {
            int hoveredEntry = this.getEntryIndexAt((int) mouseX, (int) mouseY);
            // getEntryIndexAt returns -1 for the 5-pixel gaps above and below the rows, so those
            // clicks select nothing.
            if (hoveredEntry > -1)
                this.menuEntries.get(hoveredEntry).onClick(this);
        }
        super.m_5716_(mouseX, mouseY);
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public ProductInfoPanel getProductInfoPanel() {
        return this.productInfoPanel;
    }

    protected void m_168797_(NarrationElementOutput narrationElementOutput) {
    }

    /**
     * Orders entries by IDropdownMenuEntry.compareTo, that is by their text.
     */
    public static class SortType<T extends IDropdownMenuEntry> implements Comparator<T> {
        @Override
        public int compare(T a, T b) {
            return a.compareTo(b);
        }
    }
}
