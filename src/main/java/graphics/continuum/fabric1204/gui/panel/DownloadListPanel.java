/*
 * Shows the download manager's requests as a list of fixed 30-pixel rows. Each row has a progress
 * or failure overlay, a name, and Cancel/Restart controls. Every tick the list is rebuilt from
 * scratch: the requests for the screen's selected product type, or for all types when ALL is
 * selected, become new Entry objects. Each Entry registers its two buttons as children of the
 * panel. Rendering walks the same entry list in order, stacking rows down from the top that
 * ScrollPanel passes in. Button clicks call the DownloadManager directly, and the next tick's
 * rebuild picks up the changed requests.
 */
package graphics.continuum.fabric1204.gui.panel;

import com.google.common.collect.Lists;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric1204.gui.FocalGuiUtils;
import graphics.continuum.fabric1204.gui.screen.DownloadManagerScreen;
import graphics.continuum.product.DownloadManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_6379;
import net.minecraft.class_6382;

import org.joml.Vector4f;

public class DownloadListPanel extends ScrollPanel implements class_6379
{
    /**
     * Rows in display order; rebuilt on every tick, so no Entry outlives one tick.
     */
    private final List<Entry>               listEntries = Lists.newArrayList();
    private final DownloadManagerScreen parent;
    
    /* ---------------------------------------- CONSTRUCTOR ---------------------------------------- */
    
    public DownloadListPanel(DownloadManagerScreen parentScreen, int left, int top, int padding)
    {
        // The panel fills the screen to the right of left and below top, minus padding. For
        // example, with field_22789 = 400, left = 100 and padding = 10, the width is 290.
        super(parentScreen, left, top, parentScreen.field_22789 - left - padding, parentScreen.field_22790 - top - padding);
        this.parent = parentScreen;
    }
    
    @Override
    protected int getContentHeight()
    {
        int totalHeight = 0;
        
        // Every row is 30 high, so three downloads give a content height of 90.
        for(Entry listEntry : this.listEntries)
        {
            totalHeight += listEntry.getHeight();
        }
        
        return totalHeight;
    }
    
    @Override
    protected int getScrollAmount()
    {
        return 1;
    }
    
    @Override
    protected int getMinScroll()
    {
        return 0;
    }
    
    @Override
    public void tick()
    {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        DownloadManager downloadManager = engineInstance.getDownloadManager();
        // Filled fresh each tick; with nothing queued the list stays empty and no rows or buttons
        // are created.
        List<DownloadManager.DownloadRequest> activeDownloads = new ArrayList<>();
        
        if(this.parent.getSelectedProductEntry().getProductType() == ContinuumProductType.ALL)
        {
            // In the ALL view, the per-product lists are concatenated in the map's iteration
            // order.
            downloadManager.getAllDownloads().values().forEach(activeDownloads::addAll);
        }
        else
        {
            activeDownloads.addAll(downloadManager.getDownloadsForProduct(this.parent.getSelectedProductEntry().getProductType()));
        }
        
        this.listEntries.clear();
        // Entry constructors add their buttons through addChild, so the children list must be
        // emptied together with the rows. Without this, each tick would add another pair of
        // buttons for every download.
        this.method_25396().clear();
        
        // The running y of the next entry, starting 5 below top. For
        // example, the third entry's buttons sit at top + 5 + 60.
        int entryOffsetY = 5;
        
        for(DownloadManager.DownloadRequest downloadRequest : activeDownloads)
        {
            // Button positions are absolute, from this.top plus the running offset, and do not
            // come from the top argument later passed to drawScissor.
            Entry listEntry = new Entry(this, downloadRequest, this.top + entryOffsetY);
            this.listEntries.add(listEntry);
            entryOffsetY += listEntry.getHeight();
        }
    }
    
    @Override
    protected void drawPreScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks)
    {
        Vector4f bgColor = new Vector4f(0.0F, 0.0F, 0.0F, 0.5F);
        // A half-transparent black backdrop covers the whole panel before any rows are drawn.
        FocalGuiUtils.drawGradientRect(left, top, this.right, this.bottom, bgColor, bgColor);
    }
    
    @Override
    protected void drawScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks)
    {
        for(Entry listEntry : this.listEntries)
        {
            listEntry.render(guiGraphics, left, top, mouseX, mouseY, partialTicks);
            // top is a local copy, so advancing it only moves the next row down by 30 and leaves
            // the caller's value untouched.
            top += listEntry.getHeight();
        }
    }
    
    @Override
    protected void drawPostScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks)
    {
    }
    
    @Override
    public class_6380 method_37018()
    {
        return class_6380.field_33784;
    }
    
    @Override
    public void method_37020(class_6382 narrationElementOutput)
    {
    }
    
    /**
     * One row. Its button state is read from the request once, at construction, and is current
     * only because tick rebuilds every Entry.
     */
    private static class Entry
    {
        /**
         * bgColor and fgColor are the same faint black, so the inset inner rectangle is drawn over
         * the outer one and darkens the interior.
         */
        private final Vector4f                 bgColor         = new Vector4f(0.0F, 0.0F, 0.0F, 0.1F);
        private final Vector4f                 fgColor         = new Vector4f(0.0F, 0.0F, 0.0F, 0.1F);
        private final Vector4f                 progressColor   = new Vector4f(0.0F, 1.0F, 0.0F, 0.5F);
        private final Vector4f                 failedColor     = new Vector4f(1.0F, 0.0F, 0.0F, 0.5F);
        private final DownloadListPanel parent;
        private final DownloadManager.DownloadRequest          downloadRequest;
        private final class_4185                 cancelButton;
        private final class_4185                 restartButton;
        
        /**
         * buttonY is the absolute y shared by both buttons and is fixed at creation.
         */
        private Entry(DownloadListPanel parent, DownloadManager.DownloadRequest downloadRequest, int buttonY)
        {
            this.parent = parent;
            this.downloadRequest = downloadRequest;
            this.cancelButton = class_4185.method_46430(class_2561.method_43470("Cancel"), button ->
            {
                // A request that is still pending or downloading is cancelled. A failed or
                // finished one is removed from the manager's bin under its product's type, which
                // matches the "Remove" label that render sets for those states.
                if(!this.downloadRequest.hasFailed() && !this.downloadRequest.hasFinished())
                {
                    this.downloadRequest.cancel();
                }
                else
                {
                    FocalEngineCore.getInstance().getDownloadManager().removeDownloadFromBin(this.downloadRequest.getProduct().product.getProductType(), this.downloadRequest);
                }
            }).method_46433(parent.right - 65, buttonY).method_46437(60, 20).method_46431();
            // Set from hasStarted() at creation, and refreshed each tick by the rebuild.
            this.cancelButton.field_22763 = downloadRequest.hasStarted();
            parent.addChild(this.cancelButton);
            this.restartButton = class_4185.method_46430(class_2561.method_43470("Restart"), button ->
            {
                DownloadManager downloadManager = FocalEngineCore.getInstance().getDownloadManager();
                ContinuumProductItem productItem = this.downloadRequest.getProduct();
                // The old request is dropped before downloadItem queues a new one for the same
                // product item.
                downloadManager.removeDownloadFromBin(productItem.product.getProductType(), this.downloadRequest);
                downloadManager.downloadItem(productItem);
            }).method_46433(parent.right - this.cancelButton.method_25368() - 70, buttonY).method_46437(60, 20).method_46431();
            // Set only for failed or cancelled requests.
            this.restartButton.field_22763 = downloadRequest.hasFailed() || downloadRequest.wasCancelled();
            parent.addChild(this.restartButton);
        }
        
        public void render(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks)
        {
            class_327 fontRenderer = this.parent.getClient().field_1772;
            
            FocalGuiUtils.drawGradientRect(left, top, this.parent.right, top + this.getHeight(), this.bgColor, this.bgColor);
            FocalGuiUtils.drawGradientRect(left + 1, top + 1, this.parent.right - 1, top + this.getHeight() - 1, this.fgColor, this.fgColor);
            
            // A finished, successful row has no button beside the text, so text may run to right -
            // 10. Otherwise it stops at right - (60 + 10) - 10 = right - 80, 15 pixels left of the
            // cancel button at right - 65.
            int textRight = this.parent.right - (this.downloadRequest.hasFinished() && !this.downloadRequest.hasFailed() ? 0 : this.cancelButton.method_25368() + 10) - 10;
            
            switch(this.downloadRequest.getState())
            {
                // Any state other than FAILED, DOWNLOADING or FINISHED draws no overlay and
                // neither button, only the name.
                case FAILED:
                    // The red overlay spans the full row width, and only this case draws the
                    // Restart button.
                    FocalGuiUtils.drawGradientRect(left + 1, top + 1, left + this.parent.width - 1, top + this.getHeight() - 1, this.failedColor, this.failedColor);
                    this.cancelButton.method_25355(class_2561.method_43470("Remove"));
                    this.cancelButton.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
                    this.restartButton.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
                    break;
                case DOWNLOADING:
                case FINISHED:
                    // The green bar's width scales with progress. With width 290 and progress 0.5,
                    // Math.round(289 * 0.5f) = 145, so the bar runs from left + 1 to left + 145.
                    FocalGuiUtils.drawGradientRect(left + 1, top + 1, left + Math.round((this.parent.width - 1) * this.downloadRequest.getProgress()), top + this.getHeight() - 1, this.progressColor, this.progressColor);
                    
                    if(this.downloadRequest.getState() != DownloadManager.DownloadState.DOWNLOADING)
                    {
                        this.cancelButton.method_25355(class_2561.method_43470("Remove"));
                    }
                    else
                    {
                        // "###.0" keeps one decimal place. Progress 0.456 gives "45.6%", and,
                        // since the pattern has no required integer digit, 0.004 gives ".4%".
                        String progressText = new DecimalFormat("###.0").format(this.downloadRequest.getProgress() * 100.0F) + "%";
                        // Right-aligned so the percentage ends at textRight whatever its width.
                        guiGraphics.method_25303(fontRenderer, progressText, textRight - fontRenderer.method_1727(progressText), top + 11, 0xFFFFFFFF);
                    }
                    
                    this.cancelButton.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
                    break;
            }
            
            // The ALL view mixes products, so it shows the item name; a single-product view shows
            // only displayedVersionID.
            String downloadName = this.parent.parent.getSelectedProductEntry().getProductType() == ContinuumProductType.ALL ? this.downloadRequest.getProduct().itemName : this.downloadRequest.getProduct().displayedVersionID;
            guiGraphics.method_25303(fontRenderer, downloadName, left + 5, top + 11, 0xFFFFFFFF);
        }
        
        public int getHeight()
        {
            // Fixed row height used by getContentHeight, the layout offsets in tick, and both
            // rectangles in render.
            return 30;
        }
    }
}
