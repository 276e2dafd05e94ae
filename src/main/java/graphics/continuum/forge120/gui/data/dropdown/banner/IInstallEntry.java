/*
 * Shared contract for the entries of the install dropdown on a product's banner. Each entry
 * supplies download, purchase and uninstall actions for the info panel and says whether the user
 * may access it. It also gets a default text fade, a purchase address and a confirm callback that
 * opens that address.
 */
package graphics.continuum.forge120.gui.data.dropdown.banner;

import graphics.continuum.forge120.gui.panel.ProductInfoPanel;
import graphics.continuum.forge120.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge120.gui.widget.IDropdownMenuEntry;

import net.minecraft.Util;

public interface IInstallEntry extends IDropdownMenuEntry {
    void onDownload(ProductInfoPanel productInfoPanel);
    void onPurchase(ProductInfoPanel productInfoPanel);
    void onUninstall(ProductInfoPanel productInfoPanel);
    boolean isAccessible();

    @Override
    default float getTextAlpha(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) {
        // Multiplies the hover factor by the access factor. A hovered, accessible entry draws at
        // 1, while an unhovered, inaccessible one draws at 0.65 * 0.5 = 0.325.
        return (hovered ? 1 : 0.65f) * (isAccessible() ? 1 : 0.5f);
    }

    default String getPurchaseLink() {
        return "https://shop.example/purchase/";
    }

    /**
     * Meant as the callback for the confirm screen; the purchase address is passed to Util only
     * when confirmed is true.
     */
    default void confirmLink(boolean confirmed) {
        if (confirmed) {
            Util.m_137581_().m_137646_(getPurchaseLink());
        }
    }
}
