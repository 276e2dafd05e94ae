/*
 * Extends dropdown entries with download, purchase and uninstall actions that receive the product
 * info panel, plus an accessibility flag. Default methods dim the text of entries and handle the
 * purchase link once it is confirmed.
 */
package graphics.continuum.fabric120.gui.data.dropdown.banner;

import graphics.continuum.fabric120.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric120.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric120.gui.widget.IDropdownMenuEntry;

import net.minecraft.class_156;

public interface IInstallEntry extends IDropdownMenuEntry {

    void onDownload(ProductInfoPanel productInfoPanel);

    void onPurchase(ProductInfoPanel productInfoPanel);

    void onUninstall(ProductInfoPanel productInfoPanel);

    boolean isAccessible();

    @Override
    default float getTextAlpha(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) {
        // Hovered entries get alpha 1.0 and others 0.65, then inaccessible entries are halved; an
        // inaccessible entry that is not hovered draws at 0.325.
        return (hovered ? 1.0F : 0.65F) * (this.isAccessible() ? 1.0F : 0.5F);
    }

    default String getPurchaseLink() {
        return "https://shop.example/store/";
    }

    /**
     * Serves as the confirmation-screen callback and passes the purchase link to
     * class_156.method_668().method_670 only when confirmed is true.
     */
    default void confirmLink(boolean confirmed) {
        if (confirmed) {
            class_156.method_668().method_670(this.getPurchaseLink());
        }
    }
}
