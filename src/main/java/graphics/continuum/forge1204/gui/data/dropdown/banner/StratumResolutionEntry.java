/*
 * Dropdown entry for one resolution tier of the STRATUM product, shown as its number. Clicking it
 * selects that resolution on the product and refreshes the panel's builds. If the tier is not
 * accessible, the panel switches to offering a tier purchase, which goes through the link
 * confirmation screen. Download and uninstall do nothing here.
 */
package graphics.continuum.forge1204.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge1204.gui.panel.ProductInfoPanel;
import graphics.continuum.forge1204.gui.screen.ConfirmOpenLinkScreen;
import graphics.continuum.forge1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge1204.gui.widget.IDropdownMenuEntry;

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

        FocalEngineCore.getInstance().getProductManager().getProduct(ContinuumProductType.STRATUM).selectResolution(resolution);
        infoPanel.updateBuilds();

        // Set after updateBuilds so this is the last install state applied during the click.
        if (!isAccessible())
            infoPanel.setInstallState(ProductInfoPanel.InstallState.CAN_PURCHASE_STRATUM_TIER);
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {

    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {
        productInfoPanel.getClient().m_91152_(new ConfirmOpenLinkScreen(productInfoPanel.getParent(), this::confirmLink, this.getPurchaseLink(), false));
    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {

    }

    @Override
    public boolean isAccessible() {
        return accessible;
    }

    @Override
    public int compareTo(IDropdownMenuEntry o) {
        if (o instanceof StratumResolutionEntry)
            return Integer.compare(((StratumResolutionEntry)o).resolution, resolution); // higher resolutions sort first
        // Against entries of other types the labels compare as text, reversed. Text order is
        // lexicographic, so "1024" counts below "512" there.
        return o.getText().compareTo(this.getText());
    }

    public int getResolution() {
        return resolution;
    }
}
