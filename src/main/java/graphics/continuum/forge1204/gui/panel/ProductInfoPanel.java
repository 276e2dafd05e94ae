/*
 * Shows the product currently selected in the engine's ProductManager. A banner carries the
 * product name, an install button, a build dropdown and, by product type, a resolution dropdown
 * (STRATUM) or a version dropdown (CONTINUUM_EARLY_ACCESS); scrolling ProductPanelContents text
 * sits below it. init builds the widgets and picks default entries, then updateBuilds fills the
 * build menu and the text. destroy removes the widgets, and tick syncs the install button with the
 * selected build's InstallState. Pressing the button runs the current InstallState's onInstall,
 * which calls into the selected dropdown entry.
 */
package graphics.continuum.forge1204.gui.panel;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProduct;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge1204.gui.FocalGuiUtils;
import graphics.continuum.forge1204.gui.data.ProductPanelContents;
import graphics.continuum.forge1204.gui.data.dropdown.banner.IInstallEntry;
import graphics.continuum.forge1204.gui.data.dropdown.banner.ProductBuildEntry;
import graphics.continuum.forge1204.gui.data.dropdown.banner.ProductProjectEntry;
import graphics.continuum.forge1204.gui.data.dropdown.banner.StratumResolutionEntry;
import graphics.continuum.forge1204.gui.screen.ProductManagerScreen;
import graphics.continuum.forge1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.product.ProductManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.joml.Vector4f;

public class ProductInfoPanel extends ScrollPanel implements NarratableEntry {
    protected final int padding;

    protected final Font bannerTitleFont;
    protected final Font panelTextFont;

    protected final ProductPanelContents contents;
    protected Button installButton;
    protected DropdownMenuWidget<IInstallEntry> buildSelectionMenu;
    protected DropdownMenuWidget<IInstallEntry> resolutionSelectionMenu;
    protected DropdownMenuWidget<IInstallEntry> versionSelectionMenu;

    protected InstallState installState;

    public ProductInfoPanel(ProductManagerScreen parent, int listWidth, int top, int padding) {
        // The panel starts at x = listWidth and takes the remaining f_96543_ width less padding.
        super(parent, listWidth, top, parent.f_96543_ - listWidth - padding, parent.f_96544_ - top - padding);

        this.padding = padding;

        this.bannerTitleFont = this.client.f_91062_;
        this.panelTextFont = this.client.f_91062_;

        // Text wraps to the panel width less 10.
        this.contents = new ProductPanelContents(panelTextFont, width - 10);
        // Moves the clipped text area 35 pixels down to leave room for the banner, which is drawn
        // down to scissorTop - 5.
        this.scissorTop += 35;

        init();
    }

    public void init() {
        // Scroll and state are reset first. With no selected product, init returns before creating
        // widgets, leaving them null; tick, drawPostScissor and destroy tolerate that.
        this.scrollDistance = 0;
        this.installState = InstallState.INVALID;

        ContinuumProduct selectedProduct = FocalEngineCore.getInstance().getProductManager().getSelectedProduct();
        if (selectedProduct == null) return;

        int offset;
        // Starts with INVALID's label; tick corrects the label once a build is selected.
        this.installButton = Button.m_253074_(Component.m_237113_(installState.getText()), button -> {
            this.installState.onInstall(this);
        }).m_252794_((this.right - this.padding) - 70, (this.top + this.padding) - 1).m_253046_(70, 20).m_253136_();
        this.addChild(this.installButton);
        // offset accumulates each widget's width plus a 5-pixel gap, so widgets are laid out right
        // to left; with padding 5 the button spans right-75..right-5 and the build menu
        // right-130..right-80.
        offset = this.installButton.m_5711_() + 5;

        this.buildSelectionMenu = new DropdownMenuWidget<>(this, (this.right - this.padding - offset) - 50, (this.top + this.padding) - 1, 50, 20, "Build");
        this.addChild(this.buildSelectionMenu);
        offset += this.buildSelectionMenu.m_5711_() + 5;

        if (selectedProduct.getProductType().equals(ContinuumProductType.STRATUM)) {
            // Resolution menu, 65 wide, placed to the left of the build menu.
            this.resolutionSelectionMenu = new DropdownMenuWidget<>(this, (this.right - this.padding - offset) - 65, (this.top + this.padding) - 1, 65, 20, "Resolution");
            this.addChild(this.resolutionSelectionMenu);

            List<IInstallEntry> stratumResolutionEntries = new ArrayList<>();
            selectedProduct.getProductType().getResolutions(selectedProduct).forEach(resolution ->
                    stratumResolutionEntries.add(new StratumResolutionEntry(resolution.getResolution(), resolution.isAccessible())));
            this.resolutionSelectionMenu.addEntries(stratumResolutionEntries);

            // Preselects the entry matching the product's maximum resolution; if none matches,
            // nothing is selected in the menu, but the product is still set to that resolution
            // below.
            for (IInstallEntry entry : this.resolutionSelectionMenu.getEntries()) {
                if (entry instanceof StratumResolutionEntry && ((StratumResolutionEntry) entry).getResolution() == selectedProduct.getMaxResolution()) {
                    this.resolutionSelectionMenu.selectEntry(entry);
                    break;
                }
            }
            // Update the selected resolution in the product
            selectedProduct.selectResolution(selectedProduct.getMaxResolution());
        } else if (selectedProduct.getProductType().equals(ContinuumProductType.CONTINUUM_EARLY_ACCESS)) {
            this.versionSelectionMenu = new DropdownMenuWidget<>(this, (this.right - this.padding - offset) - 50, (this.top + this.padding) - 1, 50, 20, "Version");
            this.addChild(this.versionSelectionMenu);

            List<IInstallEntry> versions = new ArrayList<>();
            selectedProduct.getAllProjects().forEach(version -> versions.add(new ProductProjectEntry(version)));
            this.versionSelectionMenu.addEntries(versions);

            IInstallEntry defaultEntry = null;
            // The default version is the entry labelled legacy (any case), otherwise the first
            // entry; get(0) throws if the product has no projects.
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
            // Update the active project in the product
            selectedProduct.selectProject(defaultEntry.getText());
        }
        // Runs after the resolution or project has been applied to the product, so getItems is
        // queried with that choice; it needs buildSelectionMenu, created above.
        this.updateBuilds();
    }

    public void destroy() {
        // Menus that this product type does not use are still null here; removing null from the
        // child list leaves it unchanged.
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
        // Does nothing until init has created the widgets for a selected product.
        if (this.installButton == null) return;
        // The cast holds because updateBuilds adds only ProductBuildEntry items; with no selection
        // the state falls back to INVALID.
        ProductBuildEntry selectedVersionEntry = (ProductBuildEntry) this.buildSelectionMenu.getSelectedEntry();
        InstallState selectedVersionInstallState = selectedVersionEntry != null ? selectedVersionEntry.getInstallState() : InstallState.INVALID;
        if (!this.installState.equals(selectedVersionInstallState)) {
            setInstallState(selectedVersionInstallState);
        }

        // Label and enabled flag are reapplied every tick, including after setInstallState is
        // called from elsewhere.
        this.installButton.m_93666_(Component.m_237113_(this.installState.getText()));
        this.installButton.f_93623_ = this.installState.isButtonEnabled();
    }

    public void updateBuilds() {
        // The open or closed state is remembered and the menu collapsed while entries are
        // replaced, then restored afterwards.
        boolean wasExtended = this.buildSelectionMenu.isExtended();
        this.buildSelectionMenu.setExtended(false);
        this.buildSelectionMenu.clearEntries();

        ContinuumProduct selectedProduct = FocalEngineCore.getInstance().getProductManager().getSelectedProduct();
        assert selectedProduct != null;
        selectedProduct.getProductType().getItems(selectedProduct)
                .forEach(item -> this.buildSelectionMenu.addEntry(new ProductBuildEntry(item)));

        boolean foundEntry = false;
        // Selects the first accessible build by simulating a click on it; if none is accessible
        // the first entry is clicked, and an empty list leaves nothing selected, which tick turns
        // into INVALID.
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

        // Text is refreshed last, for the same selected product.
        contents.update(selectedProduct);
    }

    @Override
    protected void drawPreScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        this.drawDirtBackground(this.left, this.top, this.width, this.height);

        Vector4f borderColor = new Vector4f(0.06F, 0.06F, 0.06F, 0.75F);
        Vector4f innerColor = new Vector4f(0.015F, 0.015F, 0.015F, 0.75F);
        // Banner box from the panel top to scissorTop - 5, with a 1-pixel border made by insetting
        // a darker rectangle inside it.
        FocalGuiUtils.drawGradientRect(this.left, this.top, this.right, scissorTop - 5, borderColor, borderColor);
        FocalGuiUtils.drawGradientRect(this.left + 1, this.top + 1, this.right - 1, scissorTop - 5 - 1, innerColor, innerColor);

        ProductManager productManager = FocalEngineCore.getInstance().getProductManager();
        if (productManager.getSelectedProduct() != null) {
            // With a scale of 1 the coordinates are plain offsets; left 120 with padding 5 puts
            // the title at x = 125, y = top + 10.
            float scale = 1.0f;
            float scaleInv = 1.0f / 1.0f;
            float x = (left + this.padding) * scaleInv;
            float y = (top + this.padding + 5.0f) * scaleInv;
            guiGraphics.drawString(this.bannerTitleFont, productManager.getSelectedProduct().getProductType().getDisplayName(), x, y, -1, true);
        }
    }

    @Override
    protected void drawScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // The scroll distance is truncated to whole pixels before the text is offset.
        this.contents.draw(guiGraphics, left, top, (int) this.scrollDistance);
    }

    @Override
    protected void drawPostScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // Widgets are drawn after clipping so the text scissor never cuts them off; each may be
        // null after destroy or an early return from init.
        if (this.installButton != null) this.installButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        if (this.buildSelectionMenu != null) this.buildSelectionMenu.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        if (this.resolutionSelectionMenu != null) this.resolutionSelectionMenu.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        if (this.versionSelectionMenu != null) this.versionSelectionMenu.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    protected int getContentHeight() {
        // Text length minus the visible clipped height plus 5; 300 pixels of text in a 200-pixel
        // area gives 105.
        return this.contents.getLength() - (this.scissorBottom - this.scissorTop) + 5;
    }

    @Override
    protected int getScrollAmount() {
        // Three lines of the panel font
        return this.panelTextFont.f_92710_ * 3;
    }

    @Override
    protected int getMinScroll() {
        return 0;
    }

    public DropdownMenuWidget<IInstallEntry> getBuildSelectionMenu() {
        return buildSelectionMenu;
    }

    public Font getPanelTextFont() {
        return this.panelTextFont;
    }

    public void setInstallState(InstallState installState) {
        this.installState = installState;
    }

    public NarratableEntry.NarrationPriority m_142684_() {
        return NarratableEntry.NarrationPriority.NONE;
    }

    public void m_142291_(NarrationElementOutput output) {

    }

    /**
     * Each constant pairs a button label and enabled flag with its action. The disabled states do
     * nothing. CAN_PURCHASE_STRATUM_TIER reads the resolution menu, which only STRATUM products
     * create.
     */
    public enum InstallState { // UI state of the install button
        CAN_DOWNLOAD_PRODUCT("Download", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.buildSelectionMenu.getSelectedEntry().onDownload(productInfoPanel);
            }
        }, CAN_PURCHASE_PRODUCT("Purchase", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.buildSelectionMenu.getSelectedEntry().onPurchase(productInfoPanel);
            }
        }, CAN_PURCHASE_STRATUM_TIER("Purchase", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.resolutionSelectionMenu.getSelectedEntry().onPurchase(productInfoPanel);
            }
        }, CURRENTLY_DOWNLOADING_PRODUCT("Downloading", false) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
            }
        }, UNINSTALL("Uninstall", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.buildSelectionMenu.getSelectedEntry().onUninstall(productInfoPanel);
            }
        }, INVALID("Download", false) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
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
