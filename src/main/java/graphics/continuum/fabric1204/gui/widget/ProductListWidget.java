/*
 * Shows one row per product, in the order given by the parent's getSortedProducts, each drawing
 * the product's display name and a thin progress bar for its downloads from the DownloadManager.
 * refreshList rebuilds the rows and selects the first, and clicking a row selects it too; both go
 * through IProductListUser.selectProductEntry, so the parent decides what a selection changes.
 * Rows are field_2000 + 15 pixels tall.
 */
package graphics.continuum.fabric1204.gui.widget;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric1204.gui.FocalGuiUtils;
import graphics.continuum.fabric1204.gui.screen.IProductListUser;
import graphics.continuum.product.DownloadManager;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4280;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector4f;

public class ProductListWidget extends class_4280<ProductListWidget.Entry> implements AutoCloseable
{
    private final IProductListUser parent;
    
    public ProductListWidget(IProductListUser parent, int width, int height, int topPadding, int bottomPadding)
    {
        // The list height excludes both paddings: a height of 240 with paddings 30 and 5 leaves
        // 205.
        super(class_310.method_1551(), width, height - topPadding - bottomPadding, topPadding, class_310.method_1551().field_1772.field_2000 + 15);
    
        this.parent = parent;
    }
    
    public void refreshList()
    {
        // Old rows are dropped before rebuilding; with no products no entry is selected.
        this.method_25339();
        this.parent.getSortedProducts().forEach(product -> this.method_25321(new Entry(this, product)));
        if(this.method_25396().size() > 0)
        {
            this.parent.selectProductEntry(this.method_25396().get(0)); // Default select first entry
        }
    }
    
    public int method_25322()
    {
        return this.field_22758;
    }
    
    
    @Override
    public void close() throws Exception
    {
        // Entry.close has an empty body, so this only walks the rows.
        for(Entry entry : this.method_25396())
        {
            entry.close();
        }
    }
    
    @Nullable
    public class_364 method_25399() {
        return super.method_25336();
    }
    
    
    public class Entry extends class_4280.class_4281<Entry> implements AutoCloseable
    {
        private final ProductListWidget parent;
        private final ContinuumProductType productType;
    
        public Entry(ProductListWidget owningList, ContinuumProductType productType)
        {
            this.parent = owningList;
            this.productType = productType;
        }
        
        @Override
        public void method_25343(class_332 guiGraphics, int itemIndex, int rowTop, int rowLeft, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTick)
        {
            // Text sits 5 pixels in from the list's x and below the row top; the bar goes 12
            // pixels under the text and is 10 pixels narrower than the row.
            final int entryLeft = this.parent.method_46426() + 5;
            final int entryTop = rowTop + 5;
            guiGraphics.method_25303(ProductListWidget.this.field_22740.field_1772, this.productType.getDisplayName(), entryLeft, entryTop, 0xFFFFFF);
            drawUpdateBar(entryLeft, entryTop + 12, rowWidth - 10);
        }
        
        private void drawUpdateBar(int left, int top, int width)
        {
            final List<DownloadManager.DownloadRequest> activeDownloads = FocalEngineCore.getInstance().getDownloadManager().getDownloadsForProduct(this.productType);
            // No list for this product means nothing is drawn.
            if(activeDownloads == null)
                return;
            
            Vector4f bgColor = new Vector4f(1f, 1f, 1f, 0.1f);
            Vector4f progressColor = new Vector4f(0f, 1f, 0f, 0.5f);
            Vector4f failedColor = new Vector4f(1f, 0f, 0f, 0.5f);
            // One download uses the whole width: the track spans left - 1 to left + width + 1 and
            // is two pixels tall, progress reaches left + round((width + 1) * progress), so width
            // 100 at 0.5 ends at left + 51, and a failed download paints the full track red
            // instead.
            if(activeDownloads.size() == 1)
            {
                DownloadManager.DownloadRequest download = activeDownloads.get(0);
                FocalGuiUtils.drawGradientRect(left - 1, top - 1, left + width + 1, top + 1, bgColor, bgColor);
                if(!download.hasFailed())
                {
                    FocalGuiUtils.drawGradientRect(left - 1, top - 1, left + Math.round((width+1) * download.getProgress()), top + 1, progressColor, progressColor);
                }
                else
                {
                    FocalGuiUtils.drawGradientRect(left - 1, top - 1, left + width + 1, top + 1, failedColor, failedColor);
                }
            }
            else
            {
                int totalDownloads = activeDownloads.size();
                // Several downloads share the width: width 100 with 3 downloads gives round(99 /
                // 3) = 33, so bars cover left to left + 33, left + 34 to left + 66 and left + 67
                // to left + 99, each after the first starting 1 pixel later to leave a gap. An
                // empty list also lands here; the float division by zero rounds to
                // Integer.MAX_VALUE and the loop draws nothing.
                int barWidth = Math.round((float) (width + 2 - totalDownloads) / totalDownloads);
                for(int i=0; i<totalDownloads; i++)
                {
                    DownloadManager.DownloadRequest download = activeDownloads.get(i);
                    final int barLeft = left + (barWidth * i) + ((i > 0) ? 1 : 0);
                    final int barRight = left + (barWidth * (i+1));
                    // Progress is measured from the slot start without the gap pixel, at barWidth
                    // times the download's progress.
                    final int barRightDl = left + (barWidth * i) + Math.round(barWidth * download.getProgress());
    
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
        public boolean method_25402(double mouseX, double mouseY, int mouseButton)
        {
            // Selection is handed to the list's IProductListUser (parent.parent) rather than done
            // here, so the screen can also update the product manager and info panel; false is
            // then returned.
            this.parent.parent.selectProductEntry(this);
            return false;
        }
    
        @Override
        public void close() throws Exception
        {
        
        }
    
        public ContinuumProductType getProductType()
        {
            return productType;
        }
    
        @Override
        public class_2561 method_37006()
        {
            return class_2561.method_43471("");
        }
    }
}
