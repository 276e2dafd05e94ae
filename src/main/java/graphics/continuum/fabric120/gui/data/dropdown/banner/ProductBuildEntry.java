/*
 * A dropdown entry for one build of a product, labelled with its displayed version ID. Clicking it
 * selects the entry and pushes its install state to the product info panel. getInstallState
 * derives that state from the download manager, the product manager and the item's accessibility.
 * Uninstall deletes the item's install file and its config folder, then refreshes the panel state.
 */
package graphics.continuum.fabric120.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.fabric120.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric120.gui.screen.ConfirmOpenLinkScreen;
import graphics.continuum.fabric120.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric120.gui.widget.IDropdownMenuEntry;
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
        return this.text;
    }

    @Override
    public void onClick(DropdownMenuWidget dropdown) {
        // The entry is selected first, then the panel gets the state computed for this entry's
        // item.
        dropdown.selectEntry(this);
        dropdown.getProductInfoPanel().setInstallState(this.getInstallState());
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {
        FocalEngineCore.getInstance().getDownloadManager().downloadItem(this.productItem);
    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {
        // Hands the client's method_1507 a ConfirmOpenLinkScreen over the panel's parent, with
        // confirmLink as its callback, so the purchase link is followed only after the user
        // confirms.
        productInfoPanel.getClient().method_1507(new ConfirmOpenLinkScreen(productInfoPanel.getParent(), this::confirmLink, this.getPurchaseLink(), false));
    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {
        // The install path comes from the product type for this item, and the boolean result of
        // delete is ignored.
        File productItemFile = new File(productItem.product.getProductType().getInstallPath(productItem));
        //noinspection ResultOfMethodCallIgnored
        productItemFile.delete();

        // The config folder is named after itemName under ShaderpackManager.CONFIGS_FOLDER and is
        // deleted recursively only if it exists.
        File productConfigFolder = new File(ShaderpackManager.CONFIGS_FOLDER.resolve(productItem.itemName).toString());
        if (productConfigFolder.exists()) {
            Util.deleteFolderRecursive(productConfigFolder);
        }
        productInfoPanel.setInstallState(this.getInstallState());
    }

    @Override
    public boolean isAccessible() {
        return productItem.isAccessible;
    }

    @Override
    public int compareTo(IDropdownMenuEntry o) {
        // Two builds compare by their items with the arguments reversed, so larger items sort
        // first. Any other entry type falls back to reversed text order.
        if (o instanceof ProductBuildEntry) {
            return ((ProductBuildEntry) o).productItem.compareTo(this.productItem);
        }
        return o.getText().compareTo(this.getText());
    }

    public ContinuumProductItem getProductItem() {
        return productItem;
    }

    public ProductInfoPanel.InstallState getInstallState() {
        // The checks run in priority order: an active download wins, then an installed item gives
        // UNINSTALL, then an accessible item gives CAN_DOWNLOAD_PRODUCT, and otherwise
        // CAN_PURCHASE_PRODUCT stands. For example, an installed but inaccessible item still gives
        // UNINSTALL.
        ProductInfoPanel.InstallState installState = ProductInfoPanel.InstallState.CAN_PURCHASE_PRODUCT;
        if (FocalEngineCore.getInstance().getDownloadManager().hasItemDownload(this.getProductItem())) {
            installState = ProductInfoPanel.InstallState.CURRENTLY_DOWNLOADING_PRODUCT;
        } else if (FocalEngineCore.getInstance().getProductManager().isProductItemInstalled(this.productItem)) {
            installState = ProductInfoPanel.InstallState.UNINSTALL;
        } else if (this.isAccessible()) {
            installState = ProductInfoPanel.InstallState.CAN_DOWNLOAD_PRODUCT;
        }
        return installState;
    }
}
