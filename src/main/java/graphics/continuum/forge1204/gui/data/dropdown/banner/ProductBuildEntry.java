/*
 * Dropdown entry for one build of a product, labelled with its displayedVersionID. Clicking it
 * selects the build and pushes its install state into the info panel. The panel's download,
 * purchase and uninstall actions then act on that build through the download manager, a link
 * confirmation screen, or file deletion. getInstallState is the single place that decides which
 * action the panel offers.
 */
package graphics.continuum.forge1204.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.forge1204.gui.panel.ProductInfoPanel;
import graphics.continuum.forge1204.gui.screen.ConfirmOpenLinkScreen;
import graphics.continuum.forge1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge1204.gui.widget.IDropdownMenuEntry;
import graphics.continuum.shaderpack.ShaderpackManager;
import graphics.continuum.util.Util;

import java.io.File;

public class ProductBuildEntry implements IInstallEntry {
    private final ContinuumProductItem productItem;
    private final String text;

    public ProductBuildEntry(ContinuumProductItem productItem) {
        this.productItem = productItem;
        this.text = productItem.displayedVersionID;
    }

    public String getText() {
        return this.text;
    }

    public void onClick(DropdownMenuWidget dropdown) {
        dropdown.selectEntry(this);
        dropdown.getProductInfoPanel().setInstallState(getInstallState());
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {
        FocalEngineCore.getInstance().getDownloadManager().downloadItem(productItem);
    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {
        // The link screen gets this::confirmLink as its callback, so the link opens only if the
        // user confirms.
        productInfoPanel.getClient().m_91152_(new ConfirmOpenLinkScreen(productInfoPanel.getParent(), this::confirmLink, this.getPurchaseLink(), false));
    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {
        // Removes the installed file at the product type's install path, then any config folder
        // named after itemName. It then recomputes the state from the changed disk contents.
        File productItemFile = new File(productItem.product.getProductType().getInstallPath(productItem));
        productItemFile.delete();

        File productConfigFolder = new File(ShaderpackManager.CONFIGS_FOLDER.resolve(productItem.itemName).toString());
        if (productConfigFolder.exists())
            Util.deleteFolderRecursive(productConfigFolder);

        productInfoPanel.setInstallState(getInstallState());
    }

    public boolean isAccessible() {
        return productItem.isAccessible;
    }

    /**
     * The argument order is reversed so larger items sort first. Against entries of other types it
     * falls back to reversed text order.
     */
    public int compareTo(IDropdownMenuEntry o) {
        if (o instanceof ProductBuildEntry)
            return ((ProductBuildEntry)o).productItem.compareTo(productItem);
        return o.getText().compareTo(this.getText());
    }

    public ContinuumProductItem getProductItem() {
        return productItem;
    }

    public ProductInfoPanel.InstallState getInstallState() {
        // Checks run in priority order: an active download wins, then an installed item, then
        // access. For example, an accessible item mid-download reports
        // CURRENTLY_DOWNLOADING_PRODUCT, and an inaccessible item that is not installed keeps
        // CAN_PURCHASE_PRODUCT.
        ProductInfoPanel.InstallState installState = ProductInfoPanel.InstallState.CAN_PURCHASE_PRODUCT;
        if (FocalEngineCore.getInstance().getDownloadManager().hasItemDownload(getProductItem()))
            installState = ProductInfoPanel.InstallState.CURRENTLY_DOWNLOADING_PRODUCT;
        else if (FocalEngineCore.getInstance().getProductManager().isProductItemInstalled(productItem))
            installState = ProductInfoPanel.InstallState.UNINSTALL;
        else if (isAccessible())
            installState = ProductInfoPanel.InstallState.CAN_DOWNLOAD_PRODUCT;

        return installState;
    }
}
