/*
 * Lists the download requests held by the engine's DownloadManager as a scrolling stack of
 * 30-pixel rows, filtered by the product type selected on the owning DownloadManagerScreen. Each
 * tick throws away every row and rebuilds it from the manager, so the rows and their buttons
 * follow the current set of requests. A row shows a name, a progress or failure bar, a percentage
 * while downloading, and Cancel/Remove and Restart buttons whose click handlers call back into the
 * DownloadManager. Content height is the sum of row heights, and each scroll step moves one unit.
 */
package graphics.continuum.forge120.gui.panel;

import com.google.common.collect.Lists;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge120.gui.FocalGuiUtils;
import graphics.continuum.forge120.gui.screen.DownloadManagerScreen;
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

    /**
     * Screen whose selected product entry decides which downloads are listed and how each row is
     * labelled.
     */
    private final DownloadManagerScreen parent;
    private final List<Entry> listEntries = Lists.newArrayList();

    public DownloadListPanel(DownloadManagerScreen parent, int left, int top, int padding) {
        // Width and height fill the parent screen from the given left and top edges, minus padding
        // on the far side; left 120 and padding 10 on a screen whose f_96543_ is 400 gives a width
        // of 270.
        super(parent, left, top, parent.f_96543_ - left - padding, parent.f_96544_ - top - padding);
        this.parent = parent;
    }

    @Override
    protected int getContentHeight() {
        // Every row is 30 pixels high, so three downloads give a content height of 90.
        int height = 0;
        for(Entry listEntry : listEntries) {
            height += listEntry.getHeight();
        }
        return height;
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
        // With the ALL type, the per-type lists from getAllDownloads are joined into one list;
        // otherwise only that type's requests are shown.
        if(parent.getSelectedProductEntry().getProductType() == ContinuumProductType.ALL) {
            downloadManager.getAllDownloads().values().forEach(activeDownloads::addAll);
        } else {
            activeDownloads.addAll(downloadManager.getDownloadsForProduct(parent.getSelectedProductEntry().getProductType()));
        }

        // Rows are rebuilt on every tick. m_6702_ is emptied as well because each new Entry
        // registers its two buttons through addChild, so buttons of discarded rows do not pile up
        // across ticks.
        listEntries.clear();
        m_6702_().clear();

        // Button rows start 5 pixels below top and step by the row height: top+5, top+35 and
        // top+65 for three requests.
        int entryOffsetY = 5;
        for(DownloadManager.DownloadRequest downloadRequest : activeDownloads) {
            Entry listEntry = new Entry(this, downloadRequest, top + entryOffsetY);
            listEntries.add(listEntry);
            entryOffsetY += listEntry.getHeight();
        }
    }

    @Override
    protected void drawPreScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // Half-transparent black backdrop covering the panel out to right and bottom.
        Vector4f bgColor = new Vector4f(0.0F, 0.0F, 0.0F, 0.5F);
        FocalGuiUtils.drawGradientRect(left, top, right, bottom, bgColor, bgColor);
    }

    @Override
    protected void drawScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // Rows are stacked downward from the given top, each moving the next one down by its own
        // height.
        for(Entry listEntry : listEntries) {
            listEntry.render(guiGraphics, left, top, mouseX, mouseY, partialTicks);
            top += listEntry.getHeight();
        }
    }

    @Override
    protected void drawPostScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY,
            float partialTicks) {

    }

    @Override
    public NarrationPriority m_142684_() {
        return NarrationPriority.NONE;
    }

    @Override
    public void m_142291_(NarrationElementOutput pNarrationElementOutput) {

    }

    private static class Entry {

        /**
         * bgColor and fgColor are equal, and render draws them twice with the second inset by a
         * pixel, so the inner area gets two layers and looks darker than the one-pixel rim.
         */
        private final Vector4f bgColor = new Vector4f(0.0F, 0.0F, 0.0F, 0.1F);
        private final Vector4f fgColor = new Vector4f(0.0F, 0.0F, 0.0F, 0.1F);
        /**
         * Green bar for download progress and red fill for a failed request, both
         * half-transparent.
         */
        private final Vector4f progressColor = new Vector4f(0.0F, 1.0F, 0.0F, 0.5F);
        private final Vector4f failedColor = new Vector4f(1.0F, 0.0F, 0.0F, 0.5F);

        private final DownloadListPanel parent;
        private final DownloadManager.DownloadRequest downloadRequest;
        private final Button cancelButton;
        private final Button restartButton;

        private Entry(DownloadListPanel parent, DownloadManager.DownloadRequest downloadRequest, int buttonY) {
            this.parent = parent;
            this.downloadRequest = downloadRequest;

            // For a failed or finished request the button removes it from the manager's bin under
            // its product type; for any other request it cancels it instead.
            cancelButton = Button.m_253074_(Component.m_237113_("Cancel"), button -> {
                if(this.downloadRequest.hasFailed() || this.downloadRequest.hasFinished()) {
                    FocalEngineCore.getInstance().getDownloadManager().removeDownloadFromBin(this.downloadRequest.getProduct().product.getProductType(), this.downloadRequest);
                } else {
                    this.downloadRequest.cancel();
                }
            }).m_252794_(parent.right - 65, buttonY)
                    .m_253046_(60, 20)
                    .m_253136_();
            // Enabled only if the request had started when this row was built; since tick rebuilds
            // rows, the flag is refreshed every tick.
            cancelButton.f_93623_ = downloadRequest.hasStarted();
            parent.addChild(cancelButton);

            // Restart removes the old request and queues a fresh download of the same product
            // item. It sits 5 pixels left of Cancel: given Cancel's 60-pixel width its x is
            // right-130 and it spans to right-70, while Cancel spans right-65 to right-5.
            restartButton = Button.m_253074_(Component.m_237113_("Restart"), button -> {
                DownloadManager downloadManager = FocalEngineCore.getInstance().getDownloadManager();
                ContinuumProductItem productItem = downloadRequest.getProduct();
                downloadManager.removeDownloadFromBin(productItem.product.getProductType(), downloadRequest);
                downloadManager.downloadItem(productItem);
            }).m_252794_(parent.right - cancelButton.m_5711_() - 70, buttonY)
                    .m_253046_(60, 20)
                    .m_253136_();
            // Enabled only for failed or cancelled requests, as of row construction.
            restartButton.f_93623_ = downloadRequest.hasFailed() || downloadRequest.wasCancelled();
            parent.addChild(restartButton);
        }

        public void render(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
            Font fontRenderer = parent.getClient().f_91062_;

            FocalGuiUtils.drawGradientRect(left, top, parent.right, top + getHeight(), bgColor, bgColor);
            FocalGuiUtils.drawGradientRect(left + 1, top + 1, parent.right - 1, top + getHeight() - 1, fgColor, fgColor);

            // Right edge for the percentage text: right-10 for a request that finished without
            // failing, otherwise right-80, which clears the 60-pixel Cancel button plus 10 pixels.
            int textRight = parent.right - (downloadRequest.hasFinished() && !downloadRequest.hasFailed() ? 0 : cancelButton.m_5711_() + 10) - 10;
            switch(downloadRequest.getState()) {
                case DOWNLOADING:
                case FINISHED:
                    // Bar width is round((width-1)*progress); width 200 and progress 0.25 give
                    // round(49.75) = 50 pixels from left.
                    FocalGuiUtils.drawGradientRect(left + 1, top + 1, left + Math.round((parent.width - 1) * downloadRequest.getProgress()), top + getHeight() - 1, progressColor, progressColor);
                    // Only FINISHED reaches this branch, where the button is relabelled Remove to
                    // match the removal path of its click handler.
                    if(downloadRequest.getState() != DownloadManager.DownloadState.DOWNLOADING) {
                        cancelButton.m_93666_(Component.m_237113_("Remove"));
                    } else {
                        // A progress of 0.4567 is shown as 45.7%, right-aligned to textRight.
                        String progressText = new DecimalFormat("###.0").format(downloadRequest.getProgress() * 100f) + "%";
                        guiGraphics.m_280488_(fontRenderer, progressText, textRight - fontRenderer.m_92895_(progressText), top + 11, -1);
                    }
                    cancelButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                    break;
                case FAILED:
                    // A failed request is filled red across the full row and offers both Remove
                    // and Restart.
                    FocalGuiUtils.drawGradientRect(left + 1, top + 1, left + parent.width - 1, top + getHeight() - 1, failedColor, failedColor);
                    cancelButton.m_93666_(Component.m_237113_("Remove"));
                    cancelButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                    restartButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                    break;
                // Other states draw no bar and no buttons, leaving only the background and the
                // name.
                default:
                    break;
            }

            // With ALL selected, rows can belong to different products, so the item name is shown;
            // within one product type the displayed version ID is shown instead.
            String downloadName = parent.parent.getSelectedProductEntry().getProductType() == ContinuumProductType.ALL ? downloadRequest.getProduct().itemName : downloadRequest.getProduct().displayedVersionID;
            guiGraphics.m_280488_(fontRenderer, downloadName, left + 5, top + 11, -1);
        }

        /**
         * Fixed row height used for button layout, content height and drawing.
         */
        public int getHeight() {
            return 30;
        }
    }
}
