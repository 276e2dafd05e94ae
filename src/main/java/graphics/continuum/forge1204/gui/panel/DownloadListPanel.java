/*
 * Shows the engine's download requests as a scrollable list with one fixed-height row per request,
 * filtered by the product type selected on the parent screen, where ALL shows every bin. tick
 * discards all rows and rebuilds them from the DownloadManager on each call. Each row's
 * constructor registers its Cancel/Remove and Restart buttons with the panel through addChild, so
 * the row list and the m_6702_ list are cleared together before rebuilding. Drawing paints a
 * translucent backdrop before scissoring, then stacks the rows downward inside the scissored area;
 * narration reports nothing.
 */
package graphics.continuum.forge1204.gui.panel;

import com.google.common.collect.Lists;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge1204.gui.FocalGuiUtils;
import graphics.continuum.forge1204.gui.screen.DownloadManagerScreen;
import graphics.continuum.product.DownloadManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.joml.Vector4f;

public class DownloadListPanel extends ScrollPanel implements NarratableEntry {
    private final DownloadManagerScreen parent;

    /**
     * Rebuilt on every tick, and its order is the order in which rows are stacked and drawn.
     */
    private final List<Entry> listEntries = Lists.newArrayList();

    public DownloadListPanel(DownloadManagerScreen parentScreen, int margin, int top, int padding) {
        // The width passed on is f_96543_ less margin and padding, and the height is f_96544_ less
        // top and padding; for example 400 - 120 - 10 gives a 270-wide panel.
        super(parentScreen, margin, top, parentScreen.f_96543_ - margin - padding, parentScreen.f_96544_ - top - padding);
        this.parent = parentScreen;
    }

    @Override
    protected int getContentHeight() {
        // Every row is 30 high, so four downloads give a content height of 120 and an empty list
        // gives 0.
        int totalHeight = 0;
        for (Entry listEntry : this.listEntries) {
            totalHeight += listEntry.getHeight();
        }
        return totalHeight;
    }

    @Override
    protected int getScrollAmount() {
        return 1;
    }

    @Override
    protected int getMinScroll() {
        return 0;
    }

    @Override
    public void tick() {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        DownloadManager downloadManager = engineInstance.getDownloadManager();
        List<DownloadManager.DownloadRequest> activeDownloads = new ArrayList<>();

        // Under ALL, every per-type list in the getAllDownloads() map is flattened into one list;
        // otherwise only the list for the selected type is shown.
        if (parent.getSelectedProductEntry().getProductType() == ContinuumProductType.ALL) {
            downloadManager.getAllDownloads().values().forEach(activeDownloads::addAll);
        } else {
            activeDownloads.addAll(downloadManager.getDownloadsForProduct(parent.getSelectedProductEntry().getProductType()));
        }

        // m_6702_'s list is cleared alongside the rows because each new Entry adds its two buttons
        // through addChild.
        listEntries.clear();
        this.m_6702_().clear();
        // Button rows start 5 below the panel top and advance 30 per entry, so the third entry's
        // buttons sit at top + 65.
        int entryOffsetY = 5;
        for (DownloadManager.DownloadRequest downloadRequest : activeDownloads) {
            Entry listEntry = new Entry(this, downloadRequest, top + entryOffsetY);
            listEntries.add(listEntry);
            entryOffsetY += listEntry.getHeight();
        }
    }

    @Override
    protected void drawPreScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        Vector4f bgColor = new Vector4f(0.0F, 0.0F, 0.0F, 0.5F);
        // Fills the whole panel rectangle with black at 50% alpha before any clipped drawing.
        FocalGuiUtils.drawGradientRect(left, top, this.right, this.bottom, bgColor, bgColor);
    }
    @Override
    protected void drawScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // Only top advances, by 30 per row; left stays fixed, so rows stack vertically from the
        // top this method is given.
        for (Entry listEntry : listEntries) {
            listEntry.render(guiGraphics, left, top, mouseX, mouseY, partialTicks);
            top += listEntry.getHeight();
        }
    }

    @Override
    protected void drawPostScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {}

    public NarratableEntry.NarrationPriority m_142684_() {
        return NarratableEntry.NarrationPriority.NONE;
    }

    public void m_142291_(NarrationElementOutput pNarrationElementOutput) {}

    /**
     * One 30-high row for a single DownloadRequest; its buttons are positioned once, in the
     * constructor, from the Y value that tick computes.
     */
    private static class Entry {
        private final Vector4f bgColor = new Vector4f(0.0F, 0.0F, 0.0F, 0.1F);
        private final Vector4f fgColor = new Vector4f(0.0F, 0.0F, 0.0F, 0.1F);
        private final Vector4f progressColor = new Vector4f(0.0F, 1.0F, 0.0F, 0.5F);
        private final Vector4f failedColor = new Vector4f(1.0F, 0.0F, 0.0F, 0.5F);

        private final DownloadListPanel parent;

        private final DownloadManager.DownloadRequest downloadRequest;
        private final Button cancelButton;
        private final Button restartButton;

        private Entry(DownloadListPanel parent, DownloadManager.DownloadRequest downloadRequest, int buttonY) {
            this.parent = parent;
            this.downloadRequest = downloadRequest;
            // One button serves two roles: for a failed or finished request it deletes the request
            // from its product type's bin; for any other request it cancels the transfer.
            this.cancelButton = Button.m_253074_(Component.m_237113_("Cancel"), button -> {
                if (this.downloadRequest.hasFailed() || this.downloadRequest.hasFinished()) {
                    FocalEngineCore.getInstance().getDownloadManager().removeDownloadFromBin(
                            this.downloadRequest.getProduct().product.getProductType(), this.downloadRequest);
                } else {
                    this.downloadRequest.cancel();
                }
            }).m_252794_(parent.right - 65, buttonY).m_253046_(60, 20).m_253136_();
            // f_93623_ follows hasStarted() only when the row is built; because rows are rebuilt
            // each tick, it keeps up with the request.
            this.cancelButton.f_93623_ = downloadRequest.hasStarted();
            parent.addChild(this.cancelButton);
            // The old request is taken out of its bin before downloadItem queues a new request for
            // the same product item, so the list no longer carries the failed or cancelled one.
            this.restartButton = Button.m_253074_(Component.m_237113_("Restart"), button -> {
                DownloadManager downloadManager = FocalEngineCore.getInstance().getDownloadManager();

                ContinuumProductItem productItem = downloadRequest.getProduct();
                downloadManager.removeDownloadFromBin(productItem.product.getProductType(), downloadRequest);
                downloadManager.downloadItem(productItem);
            }).m_252794_(parent.right - this.cancelButton.m_5711_() - 70, buttonY).m_253046_(60, 20).m_253136_();
            // f_93623_ is set only for failed or cancelled requests.
            this.restartButton.f_93623_ = downloadRequest.hasFailed() || downloadRequest.wasCancelled();
            parent.addChild(this.restartButton);
        }

        public void render(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
            Font fontRenderer = this.parent.getClient().f_91062_;
            FocalGuiUtils.drawGradientRect(left, top, this.parent.right, top + getHeight(), bgColor, bgColor);
            FocalGuiUtils.drawGradientRect(left + 1, top + 1, this.parent.right - 1, top + getHeight() - 1, fgColor, fgColor);

            // A finished, non-failed row ends its text at right-10; every other row also keeps
            // clear of the cancel button, ending at right-80.
            int textRight = this.parent.right - (this.downloadRequest.hasFinished() && !this.downloadRequest.hasFailed() ? 0 : this.cancelButton.m_5711_() + 10) - 10;

            // Only DOWNLOADING, FINISHED and FAILED draw an overlay or buttons; in any other state
            // the row shows just its name.
            switch (this.downloadRequest.getState()) {
                case DOWNLOADING:
                case FINISHED:
                    // The green bar scales the panel width by getProgress(); with width 271 and
                    // progress 0.25, round(270 * 0.25) = 68 pixels.
                    FocalGuiUtils.drawGradientRect(left + 1, top + 1, left + Math.round((this.parent.width - 1) * this.downloadRequest.getProgress()), top + getHeight() - 1, progressColor, progressColor);

                    // This branch is reached only by FINISHED, which relabels the button Remove;
                    // the percentage text is drawn only while downloading.
                    if (this.downloadRequest.getState() != DownloadManager.DownloadState.DOWNLOADING)
                        this.cancelButton.m_93666_(Component.m_237113_("Remove"));
                    else {
                        // For example, a progress of 0.425 formats as 42.5%. The text is
                        // right-aligned so that it ends at textRight.
                        String progressText = new DecimalFormat("###.0").format(this.downloadRequest.getProgress() * 100.0f) + "%";
                        guiGraphics.m_280488_(fontRenderer, progressText, textRight - fontRenderer.m_92895_(progressText), top + 11, -1);
                    }
                    this.cancelButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                    break;
                case FAILED:
                    // A failed row gets a full-width red overlay and shows both Remove and
                    // Restart.
                    FocalGuiUtils.drawGradientRect(left + 1, top + 1, left + this.parent.width - 1, top + getHeight() - 1, failedColor, failedColor);
                    this.cancelButton.m_93666_(Component.m_237113_("Remove"));
                    this.cancelButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                    this.restartButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                    break;
            }

            // Under ALL the rows mix products, so the item name is shown; within a single product
            // type the displayed version ID tells rows apart.
            String downloadName = (this.parent.parent.getSelectedProductEntry().getProductType() == ContinuumProductType.ALL ? this.downloadRequest.getProduct().itemName : this.downloadRequest.getProduct().displayedVersionID);
            guiGraphics.m_280488_(fontRenderer, downloadName, left + 5, top + 11, -1);
        }

        /**
         * This fixed value drives content height, row stacking in drawScissor and button spacing
         * in tick.
         */
        public int getHeight() {
            return 30;
        }
    }
}
