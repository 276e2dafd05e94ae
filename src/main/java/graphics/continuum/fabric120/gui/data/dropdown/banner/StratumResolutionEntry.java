/*
 * A dropdown entry for one Stratum resolution, labelled with the number itself and marked
 * accessible or not when it is constructed. Clicking it records the resolution on the STRATUM
 * product and refreshes the panel's builds. Purchase opens the confirm-link screen, while download
 * and uninstall do nothing.
 */
package graphics.continuum.fabric120.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric120.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric120.gui.screen.ConfirmOpenLinkScreen;
import graphics.continuum.fabric120.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric120.gui.widget.IDropdownMenuEntry;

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
        FocalEngineCore.getInstance().getProductManager().getProduct(ContinuumProductType.STRATUM).selectResolution(this.resolution);
        infoPanel.updateBuilds();

        // Inaccessible resolutions offer the tier purchase instead
        if (!this.isAccessible()) {
            infoPanel.setInstallState(ProductInfoPanel.InstallState.CAN_PURCHASE_STRATUM_TIER);
        }
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {

    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {
        productInfoPanel.getClient().method_1507(new ConfirmOpenLinkScreen(productInfoPanel.getParent(), this::confirmLink, this.getPurchaseLink(), false));
    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {

    }

    @Override
    public boolean isAccessible() {
        return this.accessible;
    }

    @Override
    public int compareTo(IDropdownMenuEntry o) {
        if (o instanceof StratumResolutionEntry) {
            // Resolutions compare numerically in descending order, so 512 sorts before 128; under
            // the reversed text order used for other entry types, "64" would come before "512".
            return Integer.compare(((StratumResolutionEntry) o).resolution, this.resolution);
        }
        return o.getText().compareTo(this.getText());
    }

    public int getResolution() {
        return resolution;
    }
}
