/*
 * Lists products in the order the parent supplies, one row per product, each showing its name and
 * a thin bar per active download under it. refreshList rebuilds the rows and hands the first one
 * to the parent, and row clicks also go to the parent, which does the actual selection. Download
 * state is read from the download manager on every draw, so the bars follow progress without
 * rebuilding.
 */
package graphics.continuum.fabric120.gui.widget;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric120.gui.FocalGuiUtils;
import graphics.continuum.fabric120.gui.screen.IProductListUser;
import graphics.continuum.product.DownloadManager;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4280;

import org.joml.Vector4f;

public class ProductListWidget extends class_4280<ProductListWidget.Entry> implements AutoCloseable {

    private final IProductListUser parent;

    public ProductListWidget(IProductListUser parent, int width, int height, int topIn, int bottomIn) {
        // The bottom edge is given as height minus bottomIn, and each row is one font line plus 15
        // px, room for the name and the bar 12 px under it.
        super(class_310.method_1551(), width, height, topIn, height - bottomIn, class_310.method_1551().field_1772.field_2000 + 15);
        this.parent = parent;
    }

    public void refreshList() {
        this.method_25339();
        // Rows come in the parent's order, so sorting is done there.
        parent.getSortedProducts().forEach((product) -> this.method_25321(new Entry(this, product)));
        if (this.method_25396().size() > 0) {
            // Selecting goes back through the parent, so it must be able to handle the call while
            // this list is still being built.
            this.parent.selectProductEntry(method_25396().get(0));
        }
    }

    @Override
    public int method_25322() {
        return this.field_22742;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        super.method_25394(guiGraphics, mouseX, mouseY, delta);
    }

    @Override
    public void close() throws Exception {
        // Each entry's close has an empty body, so this loop currently releases nothing.
        for(Entry entry : method_25396())
        {
            entry.close();
        }
    }

    public class Entry extends class_4280.class_4281<ProductListWidget.Entry> implements AutoCloseable {
        private final ProductListWidget parent;
        private final ContinuumProductType productType;

        public Entry(ProductListWidget owningList, ContinuumProductType product)
        {
            parent = owningList;
            productType = product;
        }

        @Override
        public void method_25343(class_332 guiGraphics, int itemIndex, int rowTop, int rowLeft, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
            // The text starts 5 px inside the list's left edge and 5 px below the row top.
            int entryLeft = parent.field_19088 + 5;
            int entryTop = rowTop + 5;
            guiGraphics.method_25303(ProductListWidget.this.field_22740.field_1772, productType.getDisplayName(), entryLeft, entryTop, 0xFFFFFF);

            // The bar sits 12 px below the name and is 10 px narrower than the row, matching the 5
            // px inset on each side.
            drawUpdateBar(entryLeft, entryTop + 12, rowWidth - 10);
        }

        private void drawUpdateBar(int left, int top, int width)
        {
            List<DownloadManager.DownloadRequest> activeDownloads = FocalEngineCore.getInstance().getDownloadManager().getDownloadsForProduct(productType);

            // null means the product has no downloads, and nothing is drawn.
            if(activeDownloads == null)
            {
                return;
            }

            Vector4f bgColor = new Vector4f(1.0F, 1.0F, 1.0F, 0.1F);
            Vector4f progressColor = new Vector4f(0.0F, 1.0F, 0.0F, 0.5F);
            Vector4f failedColor = new Vector4f(1.0F, 0.0F, 0.0F, 0.5F);

            if(activeDownloads.size() == 1)
            {
                DownloadManager.DownloadRequest download = activeDownloads.get(0);
                // The grey track spans width + 2 from left - 1; a failed download paints the whole
                // track red instead of showing progress.
                FocalGuiUtils.drawGradientRect(left - 1, top - 1, left + width + 1, top + 1, bgColor, bgColor);
                if(!download.hasFailed())
                {
                    // With width 100 and progress 0.5 the green part ends at left + round(101 ×
                    // 0.5) = left + 51.
                    FocalGuiUtils.drawGradientRect(left - 1, top - 1, left + Math.round((width + 1) * download.getProgress()), top + 1, progressColor, progressColor);
                }
                else
                {
                    FocalGuiUtils.drawGradientRect(left - 1, top - 1, left + width + 1, top + 1, failedColor, failedColor);
                }
            }
            else
            {
                int totalDownloads = activeDownloads.size();

                // The track is split into equal bars, with a 1 px gap before every bar after the
                // first: width 100 and three downloads give round(99 / 3) = 33. An empty list also
                // ends up here and draws nothing, since the loop runs zero times.
                int barWidth = Math.round((width + 2 - totalDownloads) / (float)totalDownloads);

                for(int i = 0; i < totalDownloads; i++)
                {
                    DownloadManager.DownloadRequest download = activeDownloads.get(i);
                    // Bars start at left, left + 34 and left + 67 and end at left + 33, 66 and 99.
                    int barLeft = left + (barWidth * i) + (i > 0 ? 1 : 0);
                    int barRight = left + (barWidth * (i + 1));
                    // Progress is measured from the bar's slot start, not from barLeft.
                    int barRightDl = left + (barWidth * i) + Math.round(barWidth * download.getProgress());

                    FocalGuiUtils.drawGradientRect(barLeft, top - 1, barRight, top + 1, bgColor, bgColor);

                    if(!download.hasFailed())
                    {
                        FocalGuiUtils.drawGradientRect(barLeft, top - 1, barRightDl, top + 1, progressColor, progressColor);
                    }
                    else
                    {
                        FocalGuiUtils.drawGradientRect(barLeft, top - 1, barRight, top + 1, failedColor, failedColor);
                    }
                }
            }

        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int mouseButton) {
            // Selection is left to the screen that owns the list, which marks this row and updates
            // the product manager and info panel; the method itself reports false.
            this.parent.parent.selectProductEntry(this);
            return false;
        }

        @Override
        public void close() throws Exception {}

        public ContinuumProductType getProductType() {
            return productType;
        }

        @Override
        public class_2561 method_37006() {
            return class_2561.method_43471("");
        }
    }
}
