/*
 * Dropdown entry naming an early-access project. Clicking it selects the entry, makes the project
 * the selection of the CONTINUUM_EARLY_ACCESS product and asks the panel to rebuild its list of
 * builds. It installs nothing itself, so its download, purchase and uninstall handlers do nothing.
 */
package graphics.continuum.fabric1204.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric1204.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric1204.gui.widget.IDropdownMenuEntry;

public class ProductProjectEntry implements IInstallEntry {

    private final String project;

    public ProductProjectEntry(String project) {
        this.project = project;
    }

    @Override
    public String getText() {
        return project;
    }

    @Override
    public void onClick(DropdownMenuWidget dropdown) {
        ProductInfoPanel infoPanel = dropdown.getProductInfoPanel();
        dropdown.selectEntry(this);
        // The project is selected on the product before updateBuilds so the rebuilt list is for
        // the new project.
        FocalEngineCore.getInstance().getProductManager().getProduct(ContinuumProductType.CONTINUUM_EARLY_ACCESS).selectProject(project);
        infoPanel.updateBuilds();
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {
        // no-op
    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {
        // no-op
    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {
        // no-op
    }

    @Override
    public boolean isAccessible() {
        // Always true, so the text is never dimmed for lack of access.
        return true;
    }

    @Override
    public int compareTo(IDropdownMenuEntry o) {
        // Reversed text order: comparing "alpha" with "beta" gives a positive result, placing
        // "beta" first.
        return o.getText().compareTo(getText());
    }
}
