/*
 * A button that toggles a list of IDropdownMenuEntry rows drawn under it, one f_92710_-tall row
 * per entry. Each add re-sorts the entries by text through SortType, and maxEntryWidth tracks the
 * widest text so the open background can be wider than the button. f_93623_ follows whether any
 * entries exist, and m_88315_ clears it while extended and then restores it. getEntriesLength,
 * getEntryIndexAt and mouseInBounds share the same layout arithmetic, so hit tests in m_5716_
 * match the rows drawn in m_88315_.
 */
package graphics.continuum.forge120.gui.widget;

import graphics.continuum.forge120.gui.panel.ProductInfoPanel;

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

public class DropdownMenuWidget<T extends IDropdownMenuEntry> extends AbstractButton
{
    /**
     * Only stored and returned by getProductInfoPanel; ProductManagerScreen passes null.
     */
    private final ProductInfoPanel productInfoPanel;
    private final SortType<T> sortType = new SortType<>();

    protected final Font font;
    private final List<T> menuEntries = new ArrayList<>();
    private T selectedEntry;

    private int maxEntryWidth;

    /**
     * Whether the rows are shown. Clicks on the button area toggle it, and drawing and hit tests
     * read it.
     */
    private boolean extended;

    public DropdownMenuWidget(ProductInfoPanel productInfoPanel, int x, int y, int width, int height, String dropdownButtonText)
    {
        super(x, y, width, height, Component.m_237113_(dropdownButtonText));
        this.productInfoPanel = productInfoPanel;
        this.font = Minecraft.m_91087_().f_91062_;
        this.maxEntryWidth = 0;

        // Starts false; the add methods set it from the entry count.
        this.f_93623_ = false;
    }

    //region ------- Manage entries -------

    public void addEntry(T entry) {
        menuEntries.add(entry);

        // Re-sorted after every insert, so indexes from getEntryIndexAt follow the drawn order.
        menuEntries.sort(sortType);

        // maxEntryWidth only grows here; only clearEntries resets it to 0.
        maxEntryWidth = Math.max(maxEntryWidth, font.m_92895_(entry.getText()));

        f_93623_ = true;
    }

    public void addEntries(Collection<T> entries) {

        menuEntries.addAll(entries);

        menuEntries.sort(sortType);

        menuEntries.forEach(entry -> maxEntryWidth = Math.max(maxEntryWidth, font.m_92895_(entry.getText())));

        // Tied to whether the list holds anything, so adding an empty collection to an empty
        // widget leaves it false.
        f_93623_ = !menuEntries.isEmpty();
    }

    public void addEntries(Collection<T> entries, Predicate<T> filter) {
        // Entries failing the filter are removed from the caller's own collection, so the argument
        // must be mutable and is changed by this call.
        entries.removeIf(filter.negate());

        menuEntries.addAll(entries);

        menuEntries.sort(sortType);

        menuEntries.forEach(entry -> maxEntryWidth = Math.max(maxEntryWidth, font.m_92895_(entry.getText())));

        f_93623_ = !menuEntries.isEmpty();
    }

    public int getEntryIndex(T entry) { return menuEntries.indexOf(entry); }

    public void selectEntry(T entry) { selectedEntry = entry; }

    public void selectEntry(int entryIndex) { this.selectedEntry = menuEntries.get(entryIndex); }

    /**
     * Calls equals on the argument, so passing null throws even when nothing is selected.
     */
    public boolean isSelected(T entry) { return entry.equals(selectedEntry); }

    public void clearEntries() {
        menuEntries.clear();

        maxEntryWidth = 0;
        selectedEntry = null;

        f_93623_ = false;
    }

    public List<T> getEntries() { return menuEntries; }

    /**
     * With f_92710_ of 9 and three entries this gives 37.
     */
    public int getEntriesLength() {
        //If there are no entries, there will be no room left after the main dropdown button. Len of first entry has
        //5 on top and we have 5 at the end, so account for that.
        return (font.f_92710_ * menuEntries.size()) + 10;
    }

    /**
     * Rows start 5 below the button and each is f_92710_ tall; the range ends at top + f_92710_ *
     * count. With y 5, height 20, f_92710_ 9 and three entries, top is 30 and bottom is 57. mouseY
     * 48 gives floor(18 / 9) = 2, and mouseY 57 gives -1.
     */
    public int getEntryIndexAt(int mouseX, int mouseY) {
        //Vertical area covered by the dropdown entries
        int top = this.m_252907_() + this.f_93619_ + 5;
        int bottom = top + getEntriesLength() - 10;

        //If mouse is outside of the area of the dropdown entries
        if(mouseY < top || mouseY >= bottom || mouseX < this.m_252754_() || mouseX > this.m_252754_() + this.f_93618_)
            return -1;

        return (int) Math.floor((mouseY - top) / (float)this.font.f_92710_);
    }

    public T getSelectedEntry() { return selectedEntry; }

    //endregion

    //region ------- Dropdown Menu Interactions -------

    private boolean mouseInBounds(double mouseX, double mouseY, int top, int bottom, int left, int right, boolean extended) {
        // When extended, the hit area grows down by getEntriesLength. m_93680_ passes the current
        // flag, so the pointer over the open rows counts as over the widget.
        int dynamicBottom = extended ? bottom + getEntriesLength() : bottom;

        return (mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= dynamicBottom);
    }

    @Override
    protected boolean m_93680_(double mouseX, double mouseY) {
        return mouseInBounds(mouseX, mouseY, this.m_252907_(), this.m_252907_() + this.f_93619_, this.m_252754_(), this.m_252754_() + this.f_93618_, this.extended);
    }

    @Override
    public void m_5691_() { }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if(f_93624_) {
            this.f_93622_ = (mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ && mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.f_93619_);

            super.m_87963_(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        //If click is within the button's boundaries extend/contract dropdown
        if(mouseInBounds(mouseX, mouseY, this.m_252907_(), this.m_252907_() + this.f_93619_, this.m_252754_(), this.m_252754_() + this.f_93618_, false))
            setExtended(!extended);
        //If the dropdown is extended and click is within the full area of the dropdown entries
        else if(extended && mouseInBounds(mouseX, mouseY, this.m_252907_(), this.m_252907_() + this.f_93619_, this.m_252754_(), this.m_252754_() + this.f_93618_, true)) {
            int hoveredEntry = getEntryIndexAt((int)mouseX, (int)mouseY);

            // -1 covers the 5-pixel padding above the first row and below the last, which the
            // wider area test above still accepts.
            if(hoveredEntry > -1)
                this.menuEntries.get(hoveredEntry).onClick(this);
        }

        // The base m_5716_ runs after either branch, including clicks that reached an entry.
        super.m_5716_(mouseX, mouseY);
    }

    //region ------- Rendering -------

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        boolean previousActive = f_93623_; //Store active state so we can set it back at end

        if(extended) {
            int index = 0;
            int hoveredEntry = getEntryIndexAt(mouseX, mouseY);

            // The background is the widest entry plus 10 but never narrower than the button,
            // centred on it. A width of 60 with a 90-wide entry gives 100, starting 20 left of the
            // button's x.
            int bgWidth = Math.max(maxEntryWidth + 10, this.f_93618_);
            int bgLeft = this.m_252754_() + (f_93618_ / 2) - (bgWidth / 2);
            int bgOuterColor = 0xFF0D0D0D;
            int bgInnerColor = 0xFF000000;

            //Draw bgOuterColor background
            guiGraphics.m_280509_(bgLeft, this.m_252907_(),
                    bgLeft + bgWidth - 1, this.m_252907_() + this.f_93619_ + getEntriesLength(),
                    bgOuterColor);

            //Draw bgInnerColor background
            guiGraphics.m_280509_(bgLeft + 1, this.m_252907_() + 1,
                    bgLeft + bgWidth - 2, this.m_252907_() + this.f_93619_ + getEntriesLength() - 1,
                    bgInnerColor);

            for(T entry : menuEntries) {
                // Row y is y + height + 5 + index * f_92710_, the same layout getEntryIndexAt
                // uses. After the post-increment, index-1 is this row, compared with the hovered
                // index. The raw cast lets this DropdownMenuWidget<T> go where the entry methods
                // expect DropdownMenuWidget<IDropdownMenuEntry>.
                entry.draw(guiGraphics, (DropdownMenuWidget<IDropdownMenuEntry>) (DropdownMenuWidget) this, this.m_252754_(), this.m_252907_() + this.f_93619_ + 5 + (index++ * font.f_92710_), index-1 == hoveredEntry);
            }

            //Render the button as inactive while the dropdown is extended
            f_93623_ = false;
        }

        // The button is drawn over the background. Restoring f_93623_ afterwards limits the false
        // set above to this draw.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        f_93623_ = previousActive; //Set active back to what it was before we messed with it.
    }

    //endregion

    public boolean isExtended() { return extended; }

    public void setExtended(boolean extended) { this.extended = extended; }

    public ProductInfoPanel getProductInfoPanel() { return productInfoPanel; }

    //endregion

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) { }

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
