/*
 * A scrolling list with one row per product from the IProductListUser's getSortedProducts. Each
 * row shows the product's display name and, under it, progress bars for that product's downloads
 * from the engine's DownloadManager. refreshList rebuilds the rows and selects the first through
 * the parent, and row clicks also go through parent.selectProductEntry, so the parent owns
 * selection. drawUpdateBar queries the download manager on every draw.
 */
package graphics.continuum.forge120.gui.widget;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge120.gui.FocalGuiUtils;
import graphics.continuum.forge120.gui.screen.IProductListUser;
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
        // Row height is f_92710_ plus 15, which leaves room for the name 5 below the row top and
        // the bar 12 under the name. The fifth argument is height minus bottomPadding.
        super(Minecraft.m_91087_(), width, height, topPadding, height - bottomPadding, Minecraft.m_91087_().f_91062_.f_92710_ + 15);
        this.parent = parent;
    }

    public void refreshList() {
        this.m_93516_();

        parent.getSortedProducts().forEach(product -> this.m_7085_(new Entry(this, product)));

        // Only calls the parent when rows exist; with no products selectProductEntry is not
        // called.
        if(this.m_6702_().size() > 0)
            parent.selectProductEntry(m_6702_().get(0));
    }

    @Override
    public int m_5759_() {
        return this.f_93388_;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void close() throws Exception {
        for(var entry : m_6702_()) {
            entry.close();
        }
    }

    /**
     * Keeps its own reference to the owning list in parent, which hides the outer parent field.
     * parent.parent reaches the IProductListUser.
     */
    public class Entry extends ObjectSelectionList.Entry<ProductListWidget.Entry> implements AutoCloseable {

        private final ProductListWidget parent;
        private final ContinuumProductType productType;

        public Entry(ProductListWidget owningList, ContinuumProductType productType) {
            this.parent = owningList;
            this.productType = productType;
        }

        @Override
        public void m_6311_(GuiGraphics guiGraphics, int itemIndex, int rowTop, int rowLeft, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTicks) {

            // Text starts 5 in from f_93393_ and 5 below the row top. The bar spans rowWidth - 10,
            // starting 12 lower.
            int entryLeft = parent.f_93393_ + 5;
            int entryTop = rowTop + 5;

            guiGraphics.m_280488_(ProductListWidget.this.f_93386_.f_91062_, this.productType.getDisplayName(), entryLeft, entryTop, 0xFFFFFF);

            drawUpdateBar(entryLeft, entryTop + 12, rowWidth - 10);
        }

        private void drawUpdateBar(int left, int top, int width) {
            List<DownloadManager.DownloadRequest> activeDownloads = FocalEngineCore.getInstance().getDownloadManager().getDownloadsForProduct(productType);

            // A null list means nothing to draw. An empty list reaches the else branch, whose loop
            // runs zero times, so nothing is drawn then either.
            if(activeDownloads == null)
                return;

            Vector4f bgColor = new Vector4f(1f, 1f, 1f, .1f);
            Vector4f progressColor = new Vector4f(0f, 1f, 0f, .5f);
            Vector4f failedColor = new Vector4f(1f, 0f, 0f, .5f);

            // A single download gets one 2-pixel-high bar from left - 1 to left + width + 1.
            // Progress fills to left + round((width + 1) * progress): width 100 at 0.5 ends at
            // left + 51. A failed download fills the whole bar with failedColor.
            if(activeDownloads.size() == 1) {
                DownloadManager.DownloadRequest download = activeDownloads.get(0);

                FocalGuiUtils.drawGradientRect(left - 1, top - 1,
                        left + width + 1, top + 1, bgColor, bgColor);

                if(!download.hasFailed()) {
                    FocalGuiUtils.drawGradientRect(left - 1, top - 1,
                            left + Math.round((width + 1) * download.getProgress()), top + 1, progressColor, progressColor);
                }else{
                    FocalGuiUtils.drawGradientRect(left - 1, top - 1,
                            left + width + 1, top + 1, failedColor, failedColor);
                }
            }else{

                int totalDownloads = activeDownloads.size();
                // Several downloads split the width, each bar being round((width + 2 - count) /
                // count) with one pixel between bars. Width 100 with 3 downloads gives 33, so the
                // bars span left..left+33, left+34..left+66 and left+67..left+99.
                int barWidth = Math.round((float) (width + 2 - totalDownloads) / totalDownloads);

                for(int i = 0; i < totalDownloads; i++) {
                    DownloadManager.DownloadRequest download = activeDownloads.get(i);

                    int barLeft = left + (barWidth * i) + (i > 0 ? 1 : 0);
                    int barRight = left + barWidth * (i+1);
                    // Progress is measured from the unshifted slot start: bar 1 at 0.5 ends at
                    // left + 33 + round(16.5) = left + 50.
                    int barRightDl = left + (barWidth * i) + Math.round(barWidth * download.getProgress());

                    FocalGuiUtils.drawGradientRect(barLeft, top - 1,
                            barRight, top + 1, bgColor, bgColor);

                    if(!download.hasFailed()) {
                        FocalGuiUtils.drawGradientRect(barLeft, top - 1,
                                barRightDl, top + 1, progressColor, progressColor);
                    }else{
                        FocalGuiUtils.drawGradientRect(barLeft, top - 1,
                                barRight, top + 1, failedColor, failedColor);
                    }
                }

            }
        }


        @Override
        public Component m_142172_() {
            return Component.m_237115_("");
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int mouseButton) {
            // Routes the click to the list's IProductListUser, so selection and its side effects
            // happen there, then returns false.
            parent.parent.selectProductEntry(this);

            return false;
        }

        @Override
        public void close() throws Exception { }

        public ContinuumProductType getProductType() { return productType; }
    }
}
