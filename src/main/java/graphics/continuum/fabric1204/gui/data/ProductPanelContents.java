/*
 * Holds the text shown in a product panel as a list of wrapped description paragraphs plus
 * changelog entries, and draws them stacked from a top position shifted by a scroll offset. update
 * must run before draw to fill the lists; it clears first and then adds each paragraph, keeping
 * contentLength as the pixel height the description takes so a scroll view can size itself from
 * getLength.
 */
package graphics.continuum.fabric1204.gui.data;

import com.google.common.collect.Lists;

import graphics.continuum.data.copp.ContinuumProduct;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.fabric1204.gui.FocalGuiUtils;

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
    private int contentLength;
    /**
     * Gap in pixels added after each changelog entry, both when drawing and in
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
        List<String> tempList = Lists.newArrayList();
        selectedProduct.getProductType().getDescription().forEach(paragraph -> {
            // The one-element list is reused, so each paragraph is wrapped on its own and its
            // lines stay together as one inner list.
            tempList.clear();
            tempList.add(paragraph);
            List<class_2561> wrappedParagraph = FocalGuiUtils.wrapText(tempList, font, maxLineLength);
            this.description.add(wrappedParagraph);
            // One extra line step is counted per paragraph for the blank gap draw leaves after it;
            // a paragraph wrapping to 3 lines with field_2000 of 9 adds 9 * (1 + 3) = 36.
            this.contentLength += font.field_2000 * (1 + wrappedParagraph.size());
        });
    }

    public void clear() {
        description.forEach(List::clear);
        description.clear();
        changelog.clear();
        // Reset so getLength reports only content added since this clear.
        contentLength = 0;
    }

    public void draw(class_332 guiGraphics, int left, int top, int scrollDistance) {
        for (List<class_2561> paragraph : description) {
            for (class_2561 line : paragraph) {
                // Every line is drawn at the same x, 6 pixels in from left, and its y is lowered
                // by scrollDistance so larger scroll values move content up.
                guiGraphics.method_27535(font, line, left + 6, top - scrollDistance, -1);
                top += font.field_2000;
            }
            // Matches the extra line step update adds to contentLength for each paragraph.
            top += font.field_2000;
        }
        for (ChangelogEntry changelogEntry : changelog) {
            for (class_2561 line : changelogEntry.entryContents) {
                guiGraphics.method_27535(font, line, left + 6, top - scrollDistance, -1);
                top += font.field_2000;
            }
            top += CONTENT_PADDING;
        }
    }

    public int getLength() {
        return contentLength;
    }

    /**
     * Reverses the natural order of T, so sorting with it puts larger items first.
     */
    private static class SortType<T extends Comparable<T>> implements Comparator<T> {
        @Override
        public int compare(T first, T second) {
            return second.compareTo(first);
        }
    }

    private static class ChangelogEntry {

        private final ProductPanelContents panelContents;
        private final class_2561 entryName;
        private final List<class_2561> entryContents;

        ChangelogEntry(ProductPanelContents panelContents, ContinuumProductItem productItem) {
            this.panelContents = panelContents;
            this.entryName = null;
            // Newlines are stripped and the whole description is passed as one line, so wrapping
            // alone decides where lines break.
            this.entryContents = FocalGuiUtils.wrapText(Collections.singletonList(productItem.description.replace("\n", "")), panelContents.font, panelContents.maxLineLength);
        }

        public int getEntryLength() {
            // Matches what draw advances for this entry: one field_2000 step per wrapped line plus
            // CONTENT_PADDING, e.g. 4 lines with a step of 9 give 36 + 5 = 41.
            return entryContents.size() * panelContents.font.field_2000 + panelContents.CONTENT_PADDING;
        }

        public class_2561 getEntryName() {
            return entryName;
        }

        public List<class_2561> getEntryContents() {
            return entryContents;
        }
    }
}
