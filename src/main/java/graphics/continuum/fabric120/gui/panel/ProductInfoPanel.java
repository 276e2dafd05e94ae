/*
 * Shows the product selected in the product manager: a banner with the type name and action
 * widgets, above a scrolled text area filled by ProductPanelContents. init builds an install
 * button and a build menu, plus a resolution menu for Stratum products or a version menu for
 * Continuum Early Access products, and then fills the builds. destroy removes and nulls all of
 * these widgets. tick copies the selected build entry's install state into installState, and the
 * install button's click runs that state's onInstall. The widgets are drawn after the text
 * content.
 */
package graphics.continuum.fabric120.gui.panel;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProduct;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric120.gui.FocalGuiUtils;
import graphics.continuum.fabric120.gui.data.ProductPanelContents;
import graphics.continuum.fabric120.gui.data.dropdown.banner.IInstallEntry;
import graphics.continuum.fabric120.gui.data.dropdown.banner.ProductBuildEntry;
import graphics.continuum.fabric120.gui.data.dropdown.banner.ProductProjectEntry;
import graphics.continuum.fabric120.gui.data.dropdown.banner.StratumResolutionEntry;
import graphics.continuum.fabric120.gui.screen.ProductManagerScreen;
import graphics.continuum.fabric120.gui.widget.DropdownMenuWidget;
import graphics.continuum.product.ProductManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_6379;
import net.minecraft.class_6382;

import org.joml.Vector4f;

public class ProductInfoPanel extends ScrollPanel implements class_6379 {

    protected final int padding;
    protected final class_327 bannerTitleFont;
    protected final class_327 panelTextFont;
    protected final ProductPanelContents contents;

    protected class_4185 installButton;
    protected DropdownMenuWidget<IInstallEntry> buildSelectionMenu;
    protected DropdownMenuWidget<IInstallEntry> resolutionSelectionMenu;
    protected DropdownMenuWidget<IInstallEntry> versionSelectionMenu;
    protected InstallState installState;

    public ProductInfoPanel(ProductManagerScreen parent, int listWidth, int top, int padding) {
        super(parent, listWidth, top, parent.field_22789 - listWidth - padding, parent.field_22790 - top - padding);
        this.padding = padding;
        this.bannerTitleFont = this.client.field_1772;
        this.panelTextFont = this.client.field_1772;
        this.contents = new ProductPanelContents(this.panelTextFont, this.width - 10);
        // Reserves a 35-pixel banner strip above the clipped area; the banner box is drawn down to
        // scissorTop - 5.
        this.scissorTop += 35;
        init();
    }

    public void init() {
        this.scrollDistance = 0.0f;
        // Starts as INVALID, a disabled Download, until tick reads the selected build's state.
        this.installState = InstallState.INVALID;
        ContinuumProduct selectedProduct = FocalEngineCore.getInstance().getProductManager().getSelectedProduct();
        // With no product selected, no widgets are created, so tick and drawPostScissor see null
        // fields and skip them.
        if (selectedProduct == null) {
            return;
        }
        // The click handler reads installState at click time, so it runs whatever state tick last
        // set.
        this.installButton = class_4185.method_46430(class_2561.method_43470(this.installState.getText()), button -> this.installState.onInstall(this)).method_46433(this.right - this.padding - 70, this.top + this.padding - 1).method_46437(70, 20).method_46431();
        this.addChild(this.installButton);
        // Widgets are laid out right to left, with offset adding each width plus 5. With right 400
        // and padding 5, install is at 325, build at 270, and the resolution menu at 200.
        int offset = this.installButton.method_25368() + 5;

        // Builds
        this.buildSelectionMenu = new DropdownMenuWidget<>(this, this.right - this.padding - offset - 50, this.top + this.padding - 1, 50, 20, "Build");
        this.addChild(this.buildSelectionMenu);
        offset += this.buildSelectionMenu.method_25368() + 5;

        // Resolution, if stratum
        if (selectedProduct.getProductType().equals(ContinuumProductType.STRATUM)) {

            this.resolutionSelectionMenu = new DropdownMenuWidget<>(this, this.right - this.padding - offset - 65, this.top + this.padding - 1, 65, 20, "Resolution");
            this.addChild(this.resolutionSelectionMenu);

            List<IInstallEntry> stratumResolutionEntries = new ArrayList<>();
            selectedProduct.getProductType().getResolutions(selectedProduct).forEach(resolution -> stratumResolutionEntries.add(new StratumResolutionEntry(resolution.getResolution(), resolution.isAccessible())));
            this.resolutionSelectionMenu.addEntries(stratumResolutionEntries);

            // Selects the entry matching the product's maximum resolution, if one exists; the
            // product is then set to that maximum either way.
            for (IInstallEntry entry : this.resolutionSelectionMenu.getEntries()) {
                if (entry instanceof StratumResolutionEntry && ((StratumResolutionEntry) entry).getResolution() == selectedProduct.getMaxResolution()) {
                    this.resolutionSelectionMenu.selectEntry(entry);
                    break;
                }
            }

            selectedProduct.selectResolution(selectedProduct.getMaxResolution());
        }

        // Versions, if CE
        else if (selectedProduct.getProductType().equals(ContinuumProductType.CONTINUUM_EARLY_ACCESS)) {
            this.versionSelectionMenu = new DropdownMenuWidget<>(this, this.right - this.padding - offset - 50, this.top + this.padding - 1, 50, 20, "Version");
            this.addChild(this.versionSelectionMenu);
            List<IInstallEntry> versions = new ArrayList<>();
            selectedProduct.getAllProjects().forEach(version -> {
                versions.add(new ProductProjectEntry(version));
            });
            this.versionSelectionMenu.addEntries(versions);

            IInstallEntry defaultEntry = null;
            // The default project is the one labelled "legacy", ignoring case, and otherwise the
            // first entry. At least one project is therefore required, or get(0) throws.
            for (IInstallEntry entry : this.versionSelectionMenu.getEntries()) {
                if (entry instanceof ProductProjectEntry && entry.getText().equalsIgnoreCase("legacy")) {
                    defaultEntry = entry;
                    break;
                }
            }

            if (defaultEntry == null) {
                defaultEntry = this.versionSelectionMenu.getEntries().get(0);
            }

            this.versionSelectionMenu.selectEntry(defaultEntry);
            selectedProduct.selectProject(defaultEntry.getText());
        }

        // Runs last, after any resolution or project choice has been applied to the product.
        this.updateBuilds();
    }

    public void destroy() {
        // Removing a field that was never set finds nothing to remove, so destroy works for every
        // product type.
        this.removeChild(this.installButton);
        this.installButton = null;

        this.removeChild(this.buildSelectionMenu);
        this.buildSelectionMenu = null;

        this.removeChild(this.resolutionSelectionMenu);
        this.resolutionSelectionMenu = null;

        this.removeChild(this.versionSelectionMenu);
        this.versionSelectionMenu = null;

        this.contents.clear();
    }

    @Override
    public void tick() {
        if (this.installButton == null) {
            return;
        }

        // The cast holds because updateBuilds adds only ProductBuildEntry items; when nothing is
        // selected, the state becomes INVALID.
        ProductBuildEntry selectedVersionEntry = (ProductBuildEntry) this.buildSelectionMenu.getSelectedEntry();
        InstallState selectedVersionInstallState = selectedVersionEntry != null ? selectedVersionEntry.getInstallState() : InstallState.INVALID;
        if (!this.installState.equals(selectedVersionInstallState)) {
            this.setInstallState(selectedVersionInstallState);
        }

        // The label and enabled flag are rewritten from installState on every tick.
        this.installButton.method_25355(class_2561.method_43470(this.installState.getText()));
        this.installButton.field_22763 = this.installState.isButtonEnabled();
    }

    public void updateBuilds() {
        // The menu is collapsed while its entries are replaced, and reopened afterwards only if it
        // was open before.
        boolean wasExtended = this.buildSelectionMenu.isExtended();
        this.buildSelectionMenu.setExtended(false);
        this.buildSelectionMenu.clearEntries();
        ContinuumProduct selectedProduct = FocalEngineCore.getInstance().getProductManager().getSelectedProduct();
        // A selected product is required here; the assert only runs with assertions enabled.
        assert selectedProduct != null;
        selectedProduct.getProductType().getItems(selectedProduct).forEach(productItem -> this.buildSelectionMenu.addEntry(new ProductBuildEntry(productItem)));

        // Selects the first accessible build by calling its onClick with the menu. If none is
        // accessible, the first entry is used; an empty list leaves nothing chosen.
        boolean foundEntry = false;
        for (IInstallEntry entry : this.buildSelectionMenu.getEntries()) {
            if (entry.isAccessible()) {
                entry.onClick(this.buildSelectionMenu);
                foundEntry = true;
                break;
            }
        }
        if (!foundEntry && this.buildSelectionMenu.getEntries().size() > 0) {
            this.buildSelectionMenu.getEntries().get(0).onClick(this.buildSelectionMenu);
        }
        this.buildSelectionMenu.setExtended(wasExtended);

        this.contents.update(selectedProduct);
    }

    @Override
    protected void drawPreScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // Draws dirt texture over the whole panel, then a banner box down to 5 pixels above the
        // clipped area, with a darker fill inset by 1 pixel.
        drawDirtBackground(this.left, this.top, this.width, this.height);
        Vector4f borderColor = new Vector4f(0.06F, 0.06F, 0.06F, 0.75F);
        Vector4f innerColor = new Vector4f(0.015F, 0.015F, 0.015F, 0.75F);
        FocalGuiUtils.drawGradientRect(this.left, this.top, this.right, this.scissorTop - 5, borderColor, borderColor);
        FocalGuiUtils.drawGradientRect(this.left + 1, this.top + 1, this.right - 1, this.scissorTop - 5 - 1, innerColor, innerColor);

        ProductManager productManager = FocalEngineCore.getInstance().getProductManager();

        if (productManager.getSelectedProduct() != null) {
            float scale = 1.0f;
            float scaleInv = 1.0f;
            // scaleInv is 1, so the title lands padding pixels from the left and padding + 5 from
            // the top of the given origin.
            float x = (left + this.padding) * scaleInv;
            float y = (top + this.padding + 5.0f) * scaleInv;
            guiGraphics.method_51433(this.bannerTitleFont, productManager.getSelectedProduct().getProductType().getDisplayName(), (int) x, (int) y, -1, true);
        }
    }

    @Override
    protected void drawScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // The text is shifted by the scroll distance, truncated to whole pixels.
        this.contents.draw(guiGraphics, left, top, (int) this.scrollDistance);
    }

    @Override
    protected void drawPostScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // The null checks cover widgets that init did not create for this product, or at all.
        if (this.installButton != null) {
            this.installButton.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        }
        if (this.buildSelectionMenu != null) {
            this.buildSelectionMenu.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        }
        if (this.resolutionSelectionMenu != null) {
            this.resolutionSelectionMenu.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        }
        if (this.versionSelectionMenu != null) {
            this.versionSelectionMenu.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        }
    }

    @Override
    protected int getContentHeight() {
        // Content length less the visible clipped height, plus 5: a 500-pixel text with a
        // 200-pixel clip gives 305.
        return this.contents.getLength() - (this.scissorBottom - this.scissorTop) + 5;
    }

    @Override
    protected int getScrollAmount() {
        // The scroll amount is three times the font's field_2000.
        return this.panelTextFont.field_2000 * 3;
    }

    @Override
    protected int getMinScroll() {
        return 0;
    }

    public DropdownMenuWidget<IInstallEntry> getBuildSelectionMenu() {
        return this.buildSelectionMenu;
    }

    public class_327 getPanelTextFont() {
        return this.panelTextFont;
    }

    public void setInstallState(InstallState installState) {
        this.installState = installState;
    }

    public class_6379.class_6380 method_37018() {
        return class_6379.class_6380.field_33784;
    }

    public void method_37020(class_6382 pNarrationElementOutput) {
    }

    /**
     * Each state pairs a button label and enabled flag with the action run by the install button;
     * tick picks the state from the selected build entry.
     */
    public enum InstallState {
        CAN_DOWNLOAD_PRODUCT("Download", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.buildSelectionMenu.getSelectedEntry().onDownload(productInfoPanel);
            }
        },
        CAN_PURCHASE_PRODUCT("Purchase", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.buildSelectionMenu.getSelectedEntry().onPurchase(productInfoPanel);
            }
        },
        /**
         * This action reads the resolution menu, which init creates only for Stratum products.
         */
        CAN_PURCHASE_STRATUM_TIER("Purchase", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.resolutionSelectionMenu.getSelectedEntry().onPurchase(productInfoPanel);
            }
        },
        CURRENTLY_DOWNLOADING_PRODUCT("Downloading", false) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                // Do nothing
            }
        },
        UNINSTALL("Uninstall", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.buildSelectionMenu.getSelectedEntry().onUninstall(productInfoPanel);
            }
        },
        /**
         * Keeps the Download label but disables the button; this state is used when no build is
         * selected and before the first tick.
         */
        INVALID("Download", false) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                // Do nothing
            }
        };

        private final String text;
        private final boolean buttonEnabled;

        InstallState(String text, boolean buttonEnabled) {
            this.text = text;
            this.buttonEnabled = buttonEnabled;
        }

        public abstract void onInstall(ProductInfoPanel productInfoPanel);

        public String getText() {
            return this.text;
        }

        public boolean isButtonEnabled() {
            return this.buttonEnabled;
        }
    }
}
