/*
 * Holds the wrapped text shown in a product's info panel and draws it at a scroll offset. Calling
 * update clears the old content, wraps each description paragraph of the selected product's type
 * into its own list, and adds to a running pixel length. draw then walks those lists top to
 * bottom, and getLength reports the total height that the scrolling code can use.
 */
package graphics.continuum.forge120.gui.data;

import com.google.common.collect.Lists;

import graphics.continuum.data.copp.ContinuumProduct;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.forge120.gui.FocalGuiUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ProductPanelContents {
    private final Font font;
    private final SortType<ContinuumProductItem> sortType = new SortType<>();
    private final int maxLineLength;
    private final int CONTENT_PADDING = 5;
    /**
     * One inner list per paragraph, so draw can add a gap after each paragraph.
     */
    private final List<List<Component>> description = Lists.newArrayList(Lists.newArrayList());
    private final List<ChangelogEntry> changelog = Lists.newArrayList();
    /**
     * Running height of the description, kept in step with how far draw moves down.
     */
    private int contentLength;

    public ProductPanelContents(Font font, int maxLineLength) {
        this.font = font;
        this.maxLineLength = maxLineLength;
        this.contentLength = 0;
    }

    /**
     * Clears everything first, so calling update twice for the same product does not double the
     * description or its length.
     */
    public void update(ContinuumProduct selectedProduct) {
        clear();

        // Copy ContinuumProductType description
        List<String> tempList = Lists.newArrayList();
        selectedProduct.getProductType().getDescription().forEach(paragraph -> {
            // The single scratch list is emptied each time so that wrapText sees exactly one
            // paragraph and returns only that paragraph's lines.
            tempList.clear();
            tempList.add(paragraph);
            List<Component> wrappedParagraph = FocalGuiUtils.wrapText(tempList, font, maxLineLength);
            description.add(wrappedParagraph);
            // Counts the wrapped lines plus one gap. For example, with font.f_92710_ at 9 and a
            // paragraph that wraps to 3 lines, contentLength grows by 9 * 4 = 36, which matches
            // how far draw moves down for that paragraph.
            contentLength += font.f_92710_ * (1 + wrappedParagraph.size());
        });
    }

    public void clear() {
        // Each inner list is emptied before the outer list is cleared.
        description.forEach(List::clear);
        description.clear();
        changelog.clear();
        contentLength = 0;
    }

    /**
     * The y position is top minus scrollDistance, so a larger scroll moves the text up. Text is
     * indented CONTENT_PADDING + 1 pixels from left.
     */
    public void draw(GuiGraphics guiGraphics, int left, int top, int scrollDistance) {
        // Draw description
        for (List<Component> paragraph : description) {
            for (Component line : paragraph) {
                guiGraphics.m_280430_(font, line, left + CONTENT_PADDING + 1, top - scrollDistance, -1);
                top += font.f_92710_;
            }
            // Leaves a gap of one font.f_92710_ after each paragraph, which update counts as the
            // extra 1.
            top += font.f_92710_;
        }

        for (ChangelogEntry changelogEntry : changelog) {
            for (Component line : changelogEntry.getEntryContents()) {
                guiGraphics.m_280430_(font, line, left + CONTENT_PADDING + 1, top - scrollDistance, -1);
                top += font.f_92710_;
            }
            // Changelog entries are separated by CONTENT_PADDING instead of a full line gap.
            top += CONTENT_PADDING;
        }
    }

    public int getLength() {
        return contentLength;
    }

    private static class SortType<T extends Comparable<T>> implements Comparator<T> {
        @Override
        public int compare(T o1, T o2) {
            return o2.compareTo(o1);
        }
    }

    private static class ChangelogEntry {
        private final ProductPanelContents panelContents;
        private final Component entryName;
        private final List<Component> entryContents;

        ChangelogEntry(ProductPanelContents panelContents, ContinuumProductItem productItem) {
            this.panelContents = panelContents;
            this.entryName = null;
            // Newlines are removed before wrapping, so the whole description becomes one string
            // that is wrapped only at the width limit.
            this.entryContents = FocalGuiUtils.wrapText(Collections.singletonList(productItem.description.replace("\n", "")), panelContents.font, panelContents.maxLineLength);
        }

        /**
         * Matches the space draw uses for one entry. For example, 2 lines with font.f_92710_ at 9
         * give 2 * 9 + 5 = 23.
         */
        public int getEntryLength() {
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
