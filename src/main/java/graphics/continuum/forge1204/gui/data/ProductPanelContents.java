/*
 * Holds the wrapped text shown in a product details panel and draws it in a scrolling column.
 * update rebuilds the description from the selected product's type, one wrapped paragraph per
 * description string, and adds up the pixel height in contentLength. draw then walks the same
 * paragraphs, followed by any changelog entries, advancing top by font.f_92710_ per line.
 * getLength exposes the summed height for scrolling.
 */
package graphics.continuum.forge1204.gui.data;

import com.google.common.collect.Lists;

import graphics.continuum.data.copp.ContinuumProduct;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.forge1204.gui.FocalGuiUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ProductPanelContents {
    private final Font font;
    private final SortType<ContinuumProductItem> sortType = new SortType<>();
    private final int maxLineLength;
    /**
     * Sum over description paragraphs of font.f_92710_ times (wrapped lines + 1); clear resets it
     * to 0.
     */
    private int contentLength;
    private final int CONTENT_PADDING = 5;
    private final List<List<Component>> description = Lists.newArrayList(Lists.newArrayList());
    private final List<ChangelogEntry> changelog = Lists.newArrayList();

    public ProductPanelContents(Font font, int maxLineLength) {
        this.font = font;
        this.maxLineLength = maxLineLength;
        contentLength = 0;
    }

    /**
     * Clears first so that repeated selections never stack paragraphs from earlier products.
     */
    public void update(ContinuumProduct selectedProduct) {
        clear();

        List<String> tempList = Lists.newArrayList();
        selectedProduct.getProductType().getDescription().forEach((paragraph) -> {
            // tempList is reused for every paragraph, which works because wrapText builds and
            // returns a new list each time.
            tempList.clear();
            tempList.add(paragraph);
            List<Component> wrappedParagraph = FocalGuiUtils.wrapText(tempList, font, maxLineLength);
            description.add(wrappedParagraph);
            // The extra line matches the blank gap draw adds after each paragraph. For example, a
            // paragraph wrapped to 3 lines with f_92710_ = 9 adds 9 × 4 = 36.
            contentLength += font.f_92710_ * (1 + wrappedParagraph.size());
        });
    }

    public void clear() {
        description.forEach(List::clear);
        description.clear();
        changelog.clear();
        contentLength = 0;
    }

    /**
     * Every line is drawn at top - scrollDistance, so a larger scroll shifts all text up by that
     * many pixels. top is a local copy, so advancing it does not affect the caller.
     */
    public void draw(GuiGraphics guiGraphics, int left, int top, int scrollDistance) {
        for (List<Component> paragraph : description) {
            for (Component line : paragraph) {
                guiGraphics.m_280430_(font, line, left + 6, top - scrollDistance, 0xffffffff);
                top += font.f_92710_;
            }
            top += font.f_92710_;
        }
        for (ChangelogEntry changelogEntry : changelog) {
            for (Component line : changelogEntry.entryContents) {
                guiGraphics.m_280430_(font, line, left + 6, top - scrollDistance, 0xffffffff);
                top += font.f_92710_;
            }
            top += CONTENT_PADDING;
        }
    }

    public int getLength() {
        return contentLength;
    }

    /**
     * Reverses natural order: compare(a, b) returns b.compareTo(a), so larger items sort first.
     */
    private static class SortType<T extends Comparable<T>> implements Comparator<T> {
        @Override
        public int compare(T a, T b) {
            return b.compareTo(a);
        }
    }

    private static class ChangelogEntry {
        private final ProductPanelContents panelContents;
        private final Component entryName;
        private final List<Component> entryContents;

        ChangelogEntry(ProductPanelContents panelContents, ContinuumProductItem productItem) {
            this.panelContents = panelContents;
            this.entryName = null;
            // Newlines are removed before wrapping, so the description becomes one paragraph
            // broken only by width.
            this.entryContents = FocalGuiUtils.wrapText(Collections.singletonList(productItem.description.replace("\n", "")), panelContents.font, panelContents.maxLineLength);
        }

        public int getEntryLength() {
            // Matches the advance draw applies per entry. For example, 2 lines with f_92710_ = 9
            // gives 18 + 5 = 23.
            return entryContents.size() * panelContents.font.f_92710_ + panelContents.CONTENT_PADDING;
        }

        public Component getEntryName() {
            return entryName;
        }

        public List<Component> getEntryContents() {
            return entryContents;
        }
    }
}
