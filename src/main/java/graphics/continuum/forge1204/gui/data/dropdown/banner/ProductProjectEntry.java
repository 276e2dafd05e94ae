/*
 * Dropdown entry naming a project of the early-access product. Clicking it selects the project on
 * that product and has the info panel refresh its build list. It has no install actions of its own
 * and is always accessible.
 */
package graphics.continuum.forge1204.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge1204.gui.panel.ProductInfoPanel;
import graphics.continuum.forge1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge1204.gui.widget.IDropdownMenuEntry;

public class ProductProjectEntry implements IInstallEntry {
    private final String project;

    public ProductProjectEntry(String project) {
        this.project = project;
    }

    @Override
    public String getText() {
        return project;
    }

    public void onClick(DropdownMenuWidget dropdown) {
        ProductInfoPanel infoPanel = dropdown.getProductInfoPanel();
        dropdown.selectEntry(this);

        // The project is chosen before updateBuilds so the refreshed list reflects the new
        // selection.
        FocalEngineCore.getInstance().getProductManager().getProduct(ContinuumProductType.CONTINUUM_EARLY_ACCESS).selectProject(project);
        infoPanel.updateBuilds();
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {

    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {

    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {

    }

    @Override
    public boolean isAccessible() {
        return true;
    }

    /**
     * Reversed text order, so for example "beta" sorts before "alpha".
     */
    public int compareTo(IDropdownMenuEntry o) {
        return o.getText().compareTo(this.getText());
    }
}
