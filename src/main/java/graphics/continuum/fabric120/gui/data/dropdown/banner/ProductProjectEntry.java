/*
 * A dropdown entry naming one project of the early-access product. It is always accessible, and
 * its download, purchase and uninstall actions do nothing.
 */
package graphics.continuum.fabric120.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric120.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric120.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric120.gui.widget.IDropdownMenuEntry;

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
        // The project is recorded on the CONTINUUM_EARLY_ACCESS product before updateBuilds runs,
        // so the panel refreshes after the selection has changed.
        FocalEngineCore.getInstance().getProductManager().getProduct(ContinuumProductType.CONTINUUM_EARLY_ACCESS).selectProject(this.project);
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

    @Override
    public int compareTo(IDropdownMenuEntry o) {
        // Compares o's text against this entry's, so entries sort in descending text order, with
        // "b" placed before "a".
        return o.getText().compareTo(this.getText());
    }
}
