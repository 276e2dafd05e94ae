/*
 * Dropdown entry that can also drive an install panel's download, purchase and uninstall actions.
 * Its accessibility flag dims its text.
 */
package graphics.continuum.forge1204.gui.data.dropdown.banner;

import graphics.continuum.forge1204.gui.panel.ProductInfoPanel;
import graphics.continuum.forge1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge1204.gui.widget.IDropdownMenuEntry;

import net.minecraft.Util;

public interface IInstallEntry extends IDropdownMenuEntry {
    void onDownload(ProductInfoPanel productInfoPanel);
    void onPurchase(ProductInfoPanel productInfoPanel);
    void onUninstall(ProductInfoPanel productInfoPanel);
    boolean isAccessible();

    @Override
    default float getTextAlpha(DropdownMenuWidget<IDropdownMenuEntry> dropdown, boolean hovered) {
        // The two factors multiply. For example, an inaccessible entry not under the cursor gets
        // 0.65 × 0.5 = 0.325.
        return (hovered ? 1.0f : 0.65f) * (isAccessible() ? 1.0f : 0.5f);
    }

    default String getPurchaseLink() {
        return "https://continuum.graphics/store/";
    }

    /**
     * Only a confirmed result passes getPurchaseLink() on to Util.m_137581_().m_137646_; a refusal
     * does nothing.
     */
    default void confirmLink(boolean confirmed) {
        if (confirmed)
            Util.m_137581_().m_137646_(getPurchaseLink());
    }
}
