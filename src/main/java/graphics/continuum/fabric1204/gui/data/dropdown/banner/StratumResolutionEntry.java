/*
 * Dropdown entry for one resolution of the STRATUM product, shown as its number. Clicking it
 * selects the resolution on the product, rebuilds the panel's builds, and when the resolution is
 * not accessible switches the panel into the state for buying that tier. Purchase opens the link
 * confirmation screen; download and uninstall do nothing here.
 */
package graphics.continuum.fabric1204.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric1204.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric1204.gui.screen.ConfirmOpenLinkScreen;
import graphics.continuum.fabric1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric1204.gui.widget.IDropdownMenuEntry;

public class StratumResolutionEntry implements IInstallEntry {

    private final int resolution;
    private final boolean accessible;

    public StratumResolutionEntry(int resolution, boolean accessible) {
        this.resolution = resolution;
        this.accessible = accessible;
    }

    @Override
    public String getText() {
        return Integer.toString(resolution);
    }

    @Override
    public void onClick(DropdownMenuWidget dropdown) {
        ProductInfoPanel infoPanel = dropdown.getProductInfoPanel();
        dropdown.selectEntry(this);
        // The resolution is selected before updateBuilds so the rebuilt builds belong to it.
        FocalEngineCore.getInstance().getProductManager().getProduct(ContinuumProductType.STRATUM).selectResolution(resolution);
        infoPanel.updateBuilds();
        // Set after updateBuilds, so this purchase state is the last one applied during the click.
        if (!isAccessible()) {
            infoPanel.setInstallState(ProductInfoPanel.InstallState.CAN_PURCHASE_STRATUM_TIER);
        }
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {
        // no-op
    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {
        productInfoPanel.getClient().method_1507(new ConfirmOpenLinkScreen(productInfoPanel.getParent(), this::confirmLink, getPurchaseLink(), false));
    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {
        // no-op
    }

    @Override
    public boolean isAccessible() {
        return accessible;
    }

    @Override
    public int compareTo(IDropdownMenuEntry o) {
        if (o instanceof StratumResolutionEntry) {
            // Resolutions compare numerically in descending order, so 1024 sorts before 256 even
            // though "1024" would come after "256" as text; other entry kinds use reversed text
            // order.
            return Integer.compare(((StratumResolutionEntry) o).resolution, resolution);
        }
        return o.getText().compareTo(getText());
    }

    public int getResolution() {
        return resolution;
    }
}
