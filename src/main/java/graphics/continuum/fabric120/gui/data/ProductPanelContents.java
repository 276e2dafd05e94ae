/*
 * Lays out a product's description as wrapped text lines grouped into paragraphs, then draws them,
 * followed by any changelog entries, shifted by a scroll offset. update first clears everything.
 * It then wraps each description paragraph through FocalGuiUtils.wrapText and adds that
 * paragraph's height to a running total, which getLength reports. draw walks the same lists from
 * top to bottom, so nothing shows until update has run, and each call to update replaces the
 * earlier contents.
 */
package graphics.continuum.fabric120.gui.data;

import com.google.common.collect.Lists;

import graphics.continuum.data.copp.ContinuumProduct;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.fabric120.gui.FocalGuiUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class ProductPanelContents {

    private final class_327 font;
    private final SortType<ContinuumProductItem> sortType = new SortType<>();

    private final int maxLineLength;
    /**
     * Running pixel height of the description; update adds to it and clear resets it to zero.
     */
    private int contentLength;
    /**
     * Vertical gap left after each changelog entry by draw, and also counted in
     * ChangelogEntry.getEntryLength.
     */
    private final int CONTENT_PADDING = 5;

    private final List<List<class_2561>> description = Lists.newArrayList(Lists.newArrayList());
    private final List<ChangelogEntry> changelog = Lists.newArrayList();

    public ProductPanelContents(class_327 font, int maxLineLength) {
        this.font = font;
        this.maxLineLength = maxLineLength;
        this.contentLength = 0;
    }

    public void update(ContinuumProduct selectedProduct) {
        clear();

        // Description paragraphs and line wrapping
        List<String> tempList = Lists.newArrayList();
        selectedProduct.getProductType().getDescription().forEach(paragraph -> {
            tempList.clear();
            tempList.add(paragraph);
            List<class_2561> wrappedParagraph = FocalGuiUtils.wrapText(tempList, font, maxLineLength);
            this.description.add(wrappedParagraph);
            // Each paragraph adds one line step per wrapped line plus one more for the gap draw
            // leaves after it; if field_2000 is 9 and a paragraph wraps to 3 lines, it adds 9 * 4
            // = 36.
            this.contentLength += this.font.field_2000 * (1 + wrappedParagraph.size());
        });
    }

    public void clear() {
        this.description.forEach(List::clear);
        this.description.clear();
        this.changelog.clear();
        this.contentLength = 0;
    }

    /**
     * Each line is drawn at left + 6 and top then advances by one line step. scrollDistance is
     * subtracted only from the drawn position, so the layout stays fixed while scrolling moves
     * everything up.
     */
    public void draw(class_332 guiGraphics, int left, int top, int scrollDistance) {
        for (List<class_2561> paragraph : description) {
            for (class_2561 line : paragraph) {
                guiGraphics.method_27535(font, line, left + 6, top - scrollDistance, -1);
                top += font.field_2000;
            }

            // Move to next paragraph
            top += font.field_2000;
        }

        for (ChangelogEntry changelogEntry : changelog) {
            for (class_2561 line : changelogEntry.entryContents) {
                guiGraphics.method_27535(font, line, left + 6, top - scrollDistance, -1);
                top += font.field_2000;
            }

            // Move to next entry
            top += CONTENT_PADDING;
        }
    }

    /**
     * Gets the total height of the panel contents.
     */
    public int getLength() {
        return contentLength;
    }

    /**
     * Wraps one product item's description, with newlines removed, using the owning panel's font
     * and width. getEntryLength returns the wrapped line count times the line step plus
     * CONTENT_PADDING, which matches how far draw advances for the entry.
     */
    private static class ChangelogEntry {
        private final ProductPanelContents panelContents;
        private final class_2561 entryName;
        private final List<class_2561> entryContents;

        ChangelogEntry(ProductPanelContents panelContents, ContinuumProductItem productItem) {
            this.panelContents = panelContents;
            this.entryName = null;
            this.entryContents = FocalGuiUtils.wrapText(Collections.singletonList(productItem.description.replace("\n", "")), panelContents.font, panelContents.maxLineLength);
        }

        public int getEntryLength() {
            return entryContents.size() * panelContents.font.field_2000 + panelContents.CONTENT_PADDING;
        }

        public class_2561 getEntryName() {
            return entryName;
        }

        public List<class_2561> getEntryContents() {
            return entryContents;
        }
    }

    /**
     * Reverses natural order: compare(a, b) returns b.compareTo(a), so items that compare as 1 and
     * 2 sort as 2, 1.
     */
    private static class SortType<T extends Comparable<T>> implements Comparator<T> {
        @Override
        public int compare(T first, T second) {
            return second.compareTo(first);
        }
    }
}
