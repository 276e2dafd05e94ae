/*
 * Dropdown entry for one build of a product, labelled with its displayed version ID. Clicking it
 * selects the entry and pushes the build's install state into the product panel, and the panel's
 * actions come back here to queue a download, open the purchase confirmation or uninstall the
 * build. getInstallState works out that state from the download manager, the product manager and
 * the build's access flag.
 */
package graphics.continuum.fabric1204.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.fabric1204.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric1204.gui.screen.ConfirmOpenLinkScreen;
import graphics.continuum.fabric1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric1204.gui.widget.IDropdownMenuEntry;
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

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void onClick(DropdownMenuWidget dropdown) {
        // The entry is selected before the state is pushed, so the panel shows the state of the
        // build now chosen.
        dropdown.selectEntry(this);
        dropdown.getProductInfoPanel().setInstallState(getInstallState());
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {
        FocalEngineCore.getInstance().getDownloadManager().downloadItem(productItem);
    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {
        productInfoPanel.getClient().method_1507(new ConfirmOpenLinkScreen(productInfoPanel.getParent(), this::confirmLink, getPurchaseLink(), false));
    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {
        // The install path comes from the product type, so this removes the file where that type
        // placed the build.
        File productItemFile = new File(productItem.product.getProductType().getInstallPath(productItem));
        // The boolean result of delete is not checked; the state recomputed at the end reflects
        // what the product manager then reports.
        productItemFile.delete();
        // Per-build settings live in a folder named after itemName under CONFIGS_FOLDER and are
        // removed together with the build.
        File productConfigFolder = new File(ShaderpackManager.CONFIGS_FOLDER.resolve(productItem.itemName).toString());
        if (productConfigFolder.exists()) {
            Util.deleteFolderRecursive(productConfigFolder);
        }
        // Recomputed after deleting so the panel moves away from the uninstall state once the
        // product manager no longer sees the build installed.
        productInfoPanel.setInstallState(getInstallState());
    }

    @Override
    public boolean isAccessible() {
        return productItem.isAccessible;
    }

    @Override
    public int compareTo(IDropdownMenuEntry o) {
        if (o instanceof ProductBuildEntry) {
            // Compares the other item against this one, reversing the items' natural order so
            // higher items sort first.
            return ((ProductBuildEntry) o).productItem.compareTo(productItem);
        }
        // Other entry kinds fall back to reversed text order, so an entry "a" sorts after "b".
        return o.getText().compareTo(getText());
    }

    public ContinuumProductItem getProductItem() {
        return productItem;
    }

    public ProductInfoPanel.InstallState getInstallState() {
        // Checks run in priority order: an active download wins, then an installed build, then
        // access; anything left can only be purchased.
        ProductInfoPanel.InstallState installState = ProductInfoPanel.InstallState.CAN_PURCHASE_PRODUCT;
        if (FocalEngineCore.getInstance().getDownloadManager().hasItemDownload(getProductItem())) {
            installState = ProductInfoPanel.InstallState.CURRENTLY_DOWNLOADING_PRODUCT;
        } else if (FocalEngineCore.getInstance().getProductManager().isProductItemInstalled(productItem)) {
            installState = ProductInfoPanel.InstallState.UNINSTALL;
        } else if (isAccessible()) {
            installState = ProductInfoPanel.InstallState.CAN_DOWNLOAD_PRODUCT;
        }
        return installState;
    }
}
