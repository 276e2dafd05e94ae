/*
 * Dropdown entry that can act on a product install: it supplies download, purchase and uninstall
 * handlers and an accessibility flag. Inaccessible entries are drawn dimmer, and the purchase link
 * is opened only once the user confirms.
 */
package graphics.continuum.fabric1204.gui.data.dropdown.banner;

import graphics.continuum.fabric1204.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric1204.gui.widget.IDropdownMenuEntry;

import net.minecraft.class_156;

public interface IInstallEntry extends IDropdownMenuEntry {

    void onDownload(ProductInfoPanel productInfoPanel);

    void onPurchase(ProductInfoPanel productInfoPanel);

    void onUninstall(ProductInfoPanel productInfoPanel);

    boolean isAccessible();

    @Override
    default float getTextAlpha(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) {
        // Hover and access scale the alpha together: hovered and accessible gives 1.0, idle and
        // accessible 0.65, hovered but inaccessible 0.5, idle and inaccessible 0.325.
        return (hovered ? 1.0f : 0.65f) * (isAccessible() ? 1.0f : 0.5f);
    }

    default String getPurchaseLink() {
        return "https://shop.example/store/";
    }

    /**
     * Used as the callback of a link confirmation screen; a false answer opens nothing.
     */
    default void confirmLink(boolean confirmed) {
        if (confirmed) {
            class_156.method_668().method_670(getPurchaseLink());
        }
    }
}
