/*
 * Shows a scrolling list with one row per product. It is filled from the parent's sorted products,
 * and clicks are forwarded to the parent, which does the actual selecting. Each row shows the
 * product name 5 below the row top. When the download manager returns a list for that product, a
 * thin bar 12 further down shows one segment per download: green for progress, red for failure.
 * Rows are the font line height plus 15 tall to fit both.
 */
package graphics.continuum.forge1204.gui.widget;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge1204.gui.FocalGuiUtils;
import graphics.continuum.forge1204.gui.screen.IProductListUser;
import graphics.continuum.product.DownloadManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;

import org.joml.Vector4f;

public class ProductListWidget extends ObjectSelectionList<ProductListWidget.Entry> implements AutoCloseable {
    private final IProductListUser parent;

    public ProductListWidget(IProductListUser parent, int width, int height, int topPadding, int bottomPadding) {
        // The visible height is the given height minus both paddings; 240 with 30 and 5 gives 205.
        super(Minecraft.m_91087_(), width, height - topPadding - bottomPadding, topPadding, Minecraft.m_91087_().f_91062_.f_92710_ + 15);
        this.parent = parent;
    }

    public void refreshList() {
        // Rows are rebuilt from scratch. The first row is then selected through the parent, so the
        // parent's state follows; with no products nothing is selected.
        this.m_93516_();
        this.parent.getSortedProducts().forEach(product -> this.m_7085_(new Entry(this, product)));
        if (this.m_6702_().size() > 0) {
            this.parent.selectProductEntry(this.m_6702_().get(0));
        }
    }

    public int m_5759_() {
        return this.f_93618_;
    }

    @Override
    public void close() throws Exception {
        for (Entry entry : this.m_6702_()) {
            entry.close();
        }
    }

    public class Entry extends ObjectSelectionList.Entry<Entry> implements AutoCloseable {

        private final ProductListWidget parent;
        private final ContinuumProductType productType;

        public Entry(ProductListWidget owningList, ContinuumProductType productType) {
            this.parent = owningList;
            this.productType = productType;
        }

        @Override
        public void m_6311_(GuiGraphics guiGraphics, int itemIndex, int rowTop, int rowLeft, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int entryLeft = parent.m_252754_() + 5;
            int entryTop = rowTop + 5;
            guiGraphics.m_280488_(ProductListWidget.this.f_93386_.f_91062_, this.productType.getDisplayName(), entryLeft, entryTop, 0xFFFFFF);

            this.drawUpdateBar(entryLeft, entryTop + 12, rowWidth - 10);
        }

        private void drawUpdateBar(int left, int top, int width) {
            List<DownloadManager.DownloadRequest> activeDownloads = FocalEngineCore.getInstance()
                    .getDownloadManager()
                    .getDownloadsForProduct(this.productType);

            // A null list draws no bar. An empty list falls into the multi-download branch, where
            // the loop runs zero times.
            if (activeDownloads == null) return;

            Vector4f bgColor = new Vector4f(1f, 1f, 1f, 0.1f);
            Vector4f progressColor = new Vector4f(0f, 1f, 0f, 0.5f);
            Vector4f failedColor = new Vector4f(1f, 0f, 0f, 0.5f);

            if (activeDownloads.size() == 1) {
                DownloadManager.DownloadRequest download = activeDownloads.get(0);
                // draw the bar background
                FocalGuiUtils.drawGradientRect(left - 1, top - 1, left + width + 1, top + 1, bgColor, bgColor);
                if (!download.hasFailed()) {
                    // Draw the progress on top if the download is in process
                    FocalGuiUtils.drawGradientRect(left - 1, top - 1, left + Math.round((width + 1) * download.getProgress()), top + 1, progressColor, progressColor);
                } else {
                    // Draw the error bar in the event the download failed
                    FocalGuiUtils.drawGradientRect(left - 1, top - 1, left + width + 1, top + 1, failedColor, failedColor);
                }
            } else {
                int totalDownloads = activeDownloads.size();
                // Segments split the width with a 1-pixel gap between them. For width 100 and 3
                // downloads, barWidth is round(99/3) = 33, giving spans left to 33, 34 to 66 and
                // 67 to 99.
                int barWidth = Math.round((width + 2 - totalDownloads) / (float) totalDownloads);

                for (int i = 0; i < totalDownloads; i++) {
                    DownloadManager.DownloadRequest download = activeDownloads.get(i);
                    int barLeft = left + barWidth * i + (i > 0 ? 1 : 0);
                    int barRight = left + barWidth * (i + 1);
                    // The progress end is measured from the segment's unshifted start, without the
                    // 1-pixel gap. A half-done second segment of width 33 ends at left + 33 + 17.
                    int barRightDl = left + barWidth * i + Math.round(barWidth * download.getProgress());

                    // draw the bar background
                    FocalGuiUtils.drawGradientRect(barLeft, top - 1, barRight, top + 1, bgColor, bgColor);
                    if (!download.hasFailed()) {
                        // Draw the progress on top if the download is in process
                        FocalGuiUtils.drawGradientRect(barLeft, top - 1, barRightDl, top + 1, progressColor, progressColor);
                    } else {
                        // Draw the error bar in the event the download failed
                        FocalGuiUtils.drawGradientRect(barLeft, top - 1, barRight, top + 1, failedColor, failedColor);
                    }
                }
            }
        }

        public boolean m_6375_(double mouseX, double mouseY, int mouseButton) {
            // parent.parent is the screen-level user. Its selectProductEntry sets the list
            // selection, and returning false leaves the click reported as unhandled.
            this.parent.parent.selectProductEntry(this);
            return false;
        }

        @Override
        public void close() throws Exception {

        }

        public ContinuumProductType getProductType() {
            return productType;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237115_("");
        }
    }
}
