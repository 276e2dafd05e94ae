/*
 * Lists download requests from the download manager as stacked 30-pixel rows, each with a progress
 * bar, a Cancel/Remove button and a Restart button. The requests shown are either all of them or
 * only those of the product type selected on the parent screen. tick rebuilds every row from the
 * manager, so each row's state and buttons are re-read every tick. Each Entry registers its two
 * buttons in the panel's child list when it is constructed, which is why tick empties that list
 * first.
 */
package graphics.continuum.fabric120.gui.panel;

import com.google.common.collect.Lists;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric120.gui.FocalGuiUtils;
import graphics.continuum.fabric120.gui.screen.DownloadManagerScreen;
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

public class DownloadListPanel extends ScrollPanel implements class_6379 {

    private final DownloadManagerScreen parent;
    private final List<Entry> listEntries = Lists.newArrayList();

    public DownloadListPanel(final DownloadManagerScreen parentScreen, final int left, final int top, final int padding) {
        // The panel reaches from (left, top) to padding short of the screen's field_22789 and
        // field_22790 values; field_22789 400, left 100 and padding 10 give width 290.
        super(parentScreen, left, top, parentScreen.field_22789 - left - padding, parentScreen.field_22790 - top - padding);
        this.parent = parentScreen;
    }

    @Override
    protected int getContentHeight() {
        // Every row is 30 pixels high, so four downloads give 120.
        int totalHeight = 0;
        for (Entry listEntry : listEntries) {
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
        // The ALL type gathers requests from every product bin; any other type asks only for its
        // own list.
        if (parent.getSelectedProductEntry().getProductType() == ContinuumProductType.ALL) {
            downloadManager.getAllDownloads().values().forEach(activeDownloads::addAll);
        } else {
            activeDownloads.addAll(downloadManager.getDownloadsForProduct(parent.getSelectedProductEntry().getProductType()));
        }

        listEntries.clear();
        // Each new Entry adds its buttons through addChild, so the child list is emptied here;
        // without this, buttons from earlier ticks would pile up.
        this.method_25396().clear();
        // Rows start 5 pixels below the panel top and step by 30, so the buttons sit at top+5,
        // top+35, top+65 and so on.
        int entryOffsetY = 5;
        for (DownloadManager.DownloadRequest downloadRequest : activeDownloads) {
            Entry listEntry = new Entry(this, downloadRequest, this.top + entryOffsetY);
            listEntries.add(listEntry);
            entryOffsetY += listEntry.getHeight();
        }
    }

    @Override
    protected void drawPreScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        Vector4f bgColor = new Vector4f(0F, 0F, 0F, 0.5F);
        FocalGuiUtils.drawGradientRect(left, top, this.right, this.bottom, bgColor, bgColor);
    }

    @Override
    protected void drawScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // Rows are drawn in list order, each shifted down by the previous rows' heights, matching
        // getContentHeight.
        for (Entry listEntry : listEntries) {
            listEntry.render(guiGraphics, left, top, mouseX, mouseY, partialTicks);
            top += listEntry.getHeight();
        }
    }

    @Override
    protected void drawPostScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {

    }

    public class_6379.class_6380 method_37018() {
        return class_6379.class_6380.field_33784;
    }

    public void method_37020(class_6382 pNarrationElementOutput) {
    }

    /**
     * One row: it draws a single request and owns the two buttons acting on it. The buttons are
     * positioned once, when the row is built.
     */
    private static class Entry {
        private final Vector4f bgColor = new Vector4f(0F, 0F, 0F, 0.1F);
        private final Vector4f fgColor = new Vector4f(0F, 0F, 0F, 0.1F);
        private final Vector4f progressColor = new Vector4f(0F, 1F, 0F, 0.5F);
        private final Vector4f failedColor = new Vector4f(1F, 0F, 0F, 0.5F);
        private final DownloadListPanel parent;
        private final DownloadManager.DownloadRequest downloadRequest;
        private final class_4185 cancelButton;
        private final class_4185 restartButton;

        private Entry(final DownloadListPanel parent, final DownloadManager.DownloadRequest downloadRequest, int buttonY) {
            this.parent = parent;
            this.downloadRequest = downloadRequest;
            // For a failed or finished request, the button takes it out of the manager's bin for
            // its product type; otherwise it cancels the request.
            this.cancelButton = class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
                if (this.downloadRequest.hasFailed() || this.downloadRequest.hasFinished()) {
                    FocalEngineCore.getInstance().getDownloadManager().removeDownloadFromBin(this.downloadRequest.getProduct().product.getProductType(), this.downloadRequest);
                } else {
                    this.downloadRequest.cancel();
                }
            }).method_46433(parent.right - 65, buttonY).method_46437(60, 20).method_46431();
            // This is the flag ProductInfoPanel sets from isButtonEnabled; here it follows
            // hasStarted.
            this.cancelButton.field_22763 = downloadRequest.hasStarted();
            this.parent.addChild(this.cancelButton);

            // Restart drops the old request from its bin and starts a fresh download of the same
            // product item.
            this.restartButton = class_4185.method_46430(class_2561.method_43470("Restart"), button -> {
                DownloadManager downloadManager = FocalEngineCore.getInstance().getDownloadManager();
                ContinuumProductItem productItem = this.downloadRequest.getProduct();
                downloadManager.removeDownloadFromBin(productItem.product.getProductType(), this.downloadRequest);
                downloadManager.downloadItem(productItem);
            }).method_46433(parent.right - this.cancelButton.method_25368() - 70, buttonY).method_46437(60, 20).method_46431();
            this.restartButton.field_22763 = downloadRequest.hasFailed() || downloadRequest.wasCancelled();
            this.parent.addChild(this.restartButton);

        }

        public void render(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
            class_327 fontRenderer = this.parent.getClient().field_1772;

            FocalGuiUtils.drawGradientRect(left, top, this.parent.right, top + getHeight(), this.bgColor, this.bgColor);
            FocalGuiUtils.drawGradientRect(left + 1, top + 1, this.parent.right - 1, top + getHeight() - 1, this.fgColor, this.fgColor);

            // For a finished request that did not fail, text ends 10 pixels from the right edge;
            // otherwise it ends the cancel width plus 20 short, which is 80 pixels for a 60-wide
            // button.
            int textRight = this.parent.right - (downloadRequest.hasFinished() && !downloadRequest.hasFailed() ? 0 : this.cancelButton.method_25368() + 10) - 10;

            switch (this.downloadRequest.getState()) {
                case DOWNLOADING, FINISHED -> {
                    // The green bar's width is progress times (width - 1); width 300 at progress
                    // 0.5 gives round(149.5) = 150.
                    FocalGuiUtils.drawGradientRect(left + 1, top + 1, (left + Math.round((this.parent.width - 1) * this.downloadRequest.getProgress())), top + getHeight() - 1, this.progressColor, this.progressColor);
                    // Only FINISHED reaches this branch, so Cancel is relabelled Remove, which
                    // matches what it does for a finished request.
                    if (this.downloadRequest.getState() != DownloadManager.DownloadState.DOWNLOADING) {
                        this.cancelButton.method_25355(class_2561.method_43470("Remove"));
                    } else {
                        // Shows one decimal, right-aligned to textRight: 0.456 shows "45.6%". The
                        // pattern has no required integer digit, so 0.005 shows ".5%".
                        String progressText = new DecimalFormat("###.0").format(this.downloadRequest.getProgress() * 100.0F) + "%";
                        guiGraphics.method_25303(fontRenderer, progressText, textRight - fontRenderer.method_1727(progressText), top + 11, -1);
                    }
                    this.cancelButton.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
                }
                case FAILED -> {
                    // A failed request gets a full-width red bar, and both Remove and Restart are
                    // drawn.
                    FocalGuiUtils.drawGradientRect(left + 1, top + 1, left + this.parent.width - 1, top + getHeight() - 1, this.failedColor, this.failedColor);
                    this.cancelButton.method_25355(class_2561.method_43470("Remove"));
                    this.cancelButton.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
                    this.restartButton.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
                }
                // Other states draw only the background and name; their buttons stay in the child
                // list but are not rendered.
                default -> {
                }
            }

            // Under ALL, rows can mix products, so each row shows the item name; a single-type
            // filter shows the displayed version ID instead.
            String downloadName = this.parent.parent.getSelectedProductEntry().getProductType() == ContinuumProductType.ALL ? this.downloadRequest.getProduct().itemName : this.downloadRequest.getProduct().displayedVersionID;
            guiGraphics.method_25303(fontRenderer, downloadName, left + 5, top + 11, -1);
        }

        public int getHeight() {
            return 30;
        }
    }

}
