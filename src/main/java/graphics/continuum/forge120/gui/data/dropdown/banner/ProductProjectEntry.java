/*
 * Dropdown entry for a project name in the early-access product. Choosing it makes that project
 * the selected one on the product and asks the info panel to refresh its list of builds. It has no
 * install actions of its own and is always shown as accessible.
 */
package graphics.continuum.forge120.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge120.gui.panel.ProductInfoPanel;
import graphics.continuum.forge120.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge120.gui.widget.IDropdownMenuEntry;

public class ProductProjectEntry implements IInstallEntry {
    private final String project;

    public ProductProjectEntry(String project) {
        this.project = project;
    }

    @Override
    public String getText() {
        return this.project;
    }

    @Override
    public void onClick(DropdownMenuWidget dropdown) {
        ProductInfoPanel infoPanel = dropdown.getProductInfoPanel();
        dropdown.selectEntry(this);
        // The project has to be selected on the product before updateBuilds, so the refresh picks
        // up the new project's builds.
        FocalEngineCore.getInstance().getProductManager().getProduct(ContinuumProductType.CONTINUUM_EARLY_ACCESS).selectProject(project);
        infoPanel.updateBuilds();
    }

    /**
     * Install actions do nothing here, because projects are picked rather than installed.
     */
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
     * Reverse text order, so higher names sort first.
     */
    @Override
    public int compareTo(IDropdownMenuEntry o) {
        return o.getText().compareTo(getText());
    }
}
