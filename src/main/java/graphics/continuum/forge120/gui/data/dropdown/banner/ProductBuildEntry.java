/*
 * Dropdown entry for one build of a product, labelled with its displayed version id. Choosing it
 * works out an install state from the download manager and product manager and hands that state to
 * the info panel. The panel's download, purchase and uninstall actions then act on this build's
 * item.
 */
package graphics.continuum.forge120.gui.data.dropdown.banner;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.forge120.gui.panel.ProductInfoPanel;
import graphics.continuum.forge120.gui.screen.ConfirmOpenLinkScreen;
import graphics.continuum.forge120.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge120.gui.widget.IDropdownMenuEntry;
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
        dropdown.selectEntry(this);
        // Selection comes first, then the panel gets the state of the build that was just chosen.
        dropdown.getProductInfoPanel().setInstallState(getInstallState());
    }

    @Override
    public void onDownload(ProductInfoPanel productInfoPanel) {
        FocalEngineCore.getInstance().getDownloadManager().downloadItem(this.productItem);
    }

    @Override
    public void onPurchase(ProductInfoPanel productInfoPanel) {
        // Shows a confirm screen whose callback is confirmLink, so the browser opens only after
        // the user agrees.
        productInfoPanel.getClient().m_91152_(new ConfirmOpenLinkScreen(
                productInfoPanel.getParent(),
                this::confirmLink,
                getPurchaseLink(),
                false));
    }

    @Override
    public void onUninstall(ProductInfoPanel productInfoPanel) {
        // Remove the build's installed file
        File productItemFile = new File(productItem.product.getProductType().getInstallPath(productItem));
        // Removes the installed file and then this item's config folder under CONFIGS_FOLDER, if
        // that folder exists. The state is worked out again afterwards so the panel no longer
        // offers uninstall when the file is gone.
        productItemFile.delete();

        File productConfigFolder = new File(ShaderpackManager.CONFIGS_FOLDER.resolve(productItem.itemName).toString());
        if (productConfigFolder.exists()) {
            Util.deleteFolderRecursive(productConfigFolder);
        }

        productInfoPanel.setInstallState(getInstallState());
    }

    @Override
    public boolean isAccessible() {
        return productItem.isAccessible;
    }

    /**
     * Arguments are reversed (o against this), so builds sort in descending order. Entries of
     * other kinds are compared by text, also in reverse.
     */
    @Override
    public int compareTo(IDropdownMenuEntry o) {
        if (o instanceof ProductBuildEntry) {
            return ((ProductBuildEntry) o).productItem.compareTo(productItem);
        }
        return o.getText().compareTo(getText());
    }

    public ContinuumProductItem getProductItem() {
        return this.productItem;
    }

    /**
     * Checks run in priority order: an active download wins, then an installed item gives
     * UNINSTALL, then access gives CAN_DOWNLOAD_PRODUCT. If none of these holds, the state stays
     * CAN_PURCHASE_PRODUCT.
     */
    public ProductInfoPanel.InstallState getInstallState() {
        ProductInfoPanel.InstallState installState = ProductInfoPanel.InstallState.CAN_PURCHASE_PRODUCT;
        if (FocalEngineCore.getInstance().getDownloadManager().hasItemDownload(getProductItem())) {
            installState = ProductInfoPanel.InstallState.CURRENTLY_DOWNLOADING_PRODUCT;
        } else if (FocalEngineCore.getInstance().getProductManager().isProductItemInstalled(this.productItem)) {
            installState = ProductInfoPanel.InstallState.UNINSTALL;
        } else if (isAccessible()) {
            installState = ProductInfoPanel.InstallState.CAN_DOWNLOAD_PRODUCT;
        }
        return installState;
    }
}
