/*
 * Dropdown entry for one resolution of the Stratum product, labelled with its number. Choosing it
 * sets that resolution on the product and refreshes the panel's builds. If the tier is not
 * accessible, it also switches the panel to a purchase state, and purchase goes through the shared
 * confirm-link flow.
 */
package graphics.continuum.forge120.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge120.gui.panel.ProductInfoPanel;
import graphics.continuum.forge120.gui.screen.ConfirmOpenLinkScreen;
import graphics.continuum.forge120.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge120.gui.widget.IDropdownMenuEntry;

public class StratumResolutionEntry implements IInstallEntry {
    private final int resolution;
    private final boolean accessible;

    public StratumResolutionEntry(int resolution, boolean accessible) {
        this.resolution = resolution;
        this.accessible = accessible;
    }

    @Override
    public String getText() {
        return Integer.toString(this.resolution);
    }

    @Override
    public void onClick(DropdownMenuWidget dropdown) {
        ProductInfoPanel infoPanel = dropdown.getProductInfoPanel();
        dropdown.selectEntry(this);
        // The resolution is stored on the product before updateBuilds, so the refreshed builds
        // match it.
        FocalEngineCore.getInstance().getProductManager().getProduct(ContinuumProductType.STRATUM).selectResolution(resolution);
        infoPanel.updateBuilds();
        // Set after updateBuilds, so this purchase state is the last one applied on this click.
        if (!isAccessible()) {
            infoPanel.setInstallState(ProductInfoPanel.InstallState.CAN_PURCHASE_STRATUM_TIER);
        }
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {
    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {
        productInfoPanel.getClient().m_91152_(new ConfirmOpenLinkScreen(
                productInfoPanel.getParent(),
                this::confirmLink,
                getPurchaseLink(),
                false));
    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {
    }

    @Override
    public boolean isAccessible() {
        return accessible;
    }

    /**
     * Resolutions sort by number in descending order. For 128 against 256, Integer.compare(256,
     * 128) is positive, so 256 comes before 128. Entries of other kinds fall back to reverse text
     * order.
     */
    @Override
    public int compareTo(IDropdownMenuEntry o) {
        if (o instanceof StratumResolutionEntry) {
            return Integer.compare(((StratumResolutionEntry) o).resolution, resolution);
        }
        return o.getText().compareTo(getText());
    }

    public int getResolution() {
        return resolution;
    }
}
