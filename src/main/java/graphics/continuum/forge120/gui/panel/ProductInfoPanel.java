/*
 * Shows the product currently selected in the engine's ProductManager: a header band with the
 * product type's name, an install button and dropdown menus, and below it a scrolling body of text
 * drawn by ProductPanelContents. init builds the widgets for the selected product and destroy
 * removes them; a build dropdown is always made, plus a resolution dropdown for STRATUM or a
 * version dropdown for CONTINUUM_EARLY_ACCESS. Each tick reads the install state of the selected
 * build entry and updates the button's label and enabled flag, and a click runs that InstallState
 * constant's action on a selected dropdown entry.
 */
package graphics.continuum.forge120.gui.panel;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProduct;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge120.gui.FocalGuiUtils;
import graphics.continuum.forge120.gui.data.ProductPanelContents;
import graphics.continuum.forge120.gui.data.dropdown.banner.IInstallEntry;
import graphics.continuum.forge120.gui.data.dropdown.banner.ProductBuildEntry;
import graphics.continuum.forge120.gui.data.dropdown.banner.ProductProjectEntry;
import graphics.continuum.forge120.gui.data.dropdown.banner.StratumResolutionEntry;
import graphics.continuum.forge120.gui.screen.ProductManagerScreen;
import graphics.continuum.forge120.gui.widget.DropdownMenuWidget;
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
    protected final Font bannerTitleFont, panelTextFont;
    protected final ProductPanelContents contents;
    /**
     * Null until init finds a selected product, and again after destroy; tick and drawPostScissor
     * check it before use.
     */
    protected Button installButton;
    /**
     * resolutionSelectionMenu and versionSelectionMenu exist only for their matching product type
     * and stay null otherwise.
     */
    protected DropdownMenuWidget<IInstallEntry> buildSelectionMenu, resolutionSelectionMenu, versionSelectionMenu;
    /**
     * State shown on the install button; its onInstall is what a click runs.
     */
    protected InstallState installState;

    public ProductInfoPanel(ProductManagerScreen parent, int listWidth, int top, int padding) {
        // The panel starts at x = listWidth and fills the rest of the screen, minus padding on the
        // right and bottom.
        super(parent, listWidth, top, parent.f_96543_ - listWidth - padding, parent.f_96544_ - top - padding);
        this.padding = padding;
        this.bannerTitleFont = client.f_91062_;
        this.panelTextFont = client.f_91062_;
        // Body text is wrapped to the panel width less 10 pixels.
        this.contents = new ProductPanelContents(panelTextFont, width - 10);
        // Moves the clipped content area 35 pixels down to leave room for the header with the
        // button and dropdowns.
        scissorTop += 35;
        // init runs last because it needs padding, the fonts and contents to be set already.
        init();
    }

    public void init() {
        // Each call resets scroll to the top and the state to INVALID, which also sets the
        // button's first label.
        scrollDistance = 0;
        installState = InstallState.INVALID;

        ContinuumProduct selectedProduct = FocalEngineCore.getInstance().getProductManager().getSelectedProduct();
        // With no product selected no widgets are made, so installButton stays null and tick does
        // nothing.
        if(selectedProduct == null) {
            return;
        }

        // The click uses whatever installState holds at click time, not the state at creation.
        installButton = Button.m_253074_(Component.m_237113_(installState.getText()), button -> {
            installState.onInstall(this);
        }).m_252794_(right - padding - 70, top + padding - 1)
                .m_253046_(70, 20)
                .m_253136_();
        addChild(installButton);

        // Widgets are placed right to left, 5 pixels apart: install at right-padding-70, build at
        // right-padding-125, resolution at right-padding-195 or version at right-padding-180. With
        // padding 10 and right 400, install, build and resolution sit at 320, 265 and 195.
        int offset = installButton.m_5711_() + 5;
        buildSelectionMenu = new DropdownMenuWidget<>(this, right - padding - offset - 50, top + padding - 1, 50, 20, "Build");
        addChild(buildSelectionMenu);

        offset += buildSelectionMenu.m_5711_() + 5;
        if(selectedProduct.getProductType().equals(ContinuumProductType.STRATUM)) {
            resolutionSelectionMenu = new DropdownMenuWidget<>(this, right - padding - offset - 65, top + padding - 1, 65, 20, "Resolution");
            addChild(resolutionSelectionMenu);

            List<IInstallEntry> stratumResolutionEntries = new ArrayList<>();
            // Each resolution becomes an entry carrying its accessibility.
            selectedProduct.getProductType().getResolutions(selectedProduct).forEach(resolution -> stratumResolutionEntries.add(new StratumResolutionEntry(resolution.getResolution(), resolution.isAccessible())));
            resolutionSelectionMenu.addEntries(stratumResolutionEntries);

            // Preselects the entry equal to the product's max resolution; if none matches, no
            // entry is selected here.
            for(IInstallEntry entry : resolutionSelectionMenu.getEntries()) {
                if(entry instanceof StratumResolutionEntry && ((StratumResolutionEntry) entry).getResolution() == selectedProduct.getMaxResolution()) {
                    resolutionSelectionMenu.selectEntry(entry);
                    break;
                }
            }

            // The product's resolution is set to its max whether or not a menu entry matched.
            selectedProduct.selectResolution(selectedProduct.getMaxResolution());
        } else if(selectedProduct.getProductType().equals(ContinuumProductType.CONTINUUM_EARLY_ACCESS)) {
            versionSelectionMenu = new DropdownMenuWidget<>(this, right - padding - offset - 50, top + padding - 1, 50, 20, "Version");
            addChild(versionSelectionMenu);

            List<IInstallEntry> versions = new ArrayList<>();
            selectedProduct.getAllProjects().forEach(version -> versions.add(new ProductProjectEntry(version)));
            versionSelectionMenu.addEntries(versions);

            // The default project is the entry whose text is legacy, ignoring case, or else the
            // first entry; the choice is also passed to the product by its text.
            IInstallEntry defaultEntry = null;
            for(IInstallEntry entry : versionSelectionMenu.getEntries()) {
                if(entry instanceof ProductProjectEntry) {
                    if(entry.getText().equalsIgnoreCase("legacy")) {
                        defaultEntry = entry;
                        break;
                    }
                }
            }
            if(defaultEntry == null) {
                defaultEntry = versionSelectionMenu.getEntries().get(0);
            }
            versionSelectionMenu.selectEntry(defaultEntry);
            selectedProduct.selectProject(defaultEntry.getText());
        }

        // Runs after the resolution or project choice above, so the build list is read from the
        // product with that choice already applied.
        updateBuilds();
    }

    public void destroy() {
        // Null menus for other product types are passed to removeChild as well; the fields are
        // nulled so tick and drawing skip them until init runs again.
        removeChild(installButton);
        installButton = null;
        removeChild(buildSelectionMenu);
        buildSelectionMenu = null;
        removeChild(resolutionSelectionMenu);
        resolutionSelectionMenu = null;
        removeChild(versionSelectionMenu);
        versionSelectionMenu = null;
        contents.clear();
    }

    @Override
    public void tick() {
        if(installButton == null) {
            return;
        }

        // The cast holds because updateBuilds fills this menu only with ProductBuildEntry items;
        // with nothing selected the state falls back to INVALID.
        ProductBuildEntry selectedVersionEntry = (ProductBuildEntry) buildSelectionMenu.getSelectedEntry();
        InstallState selectedVersionInstallState = selectedVersionEntry != null ? selectedVersionEntry.getInstallState() : InstallState.INVALID;
        if(!installState.equals(selectedVersionInstallState)) {
            setInstallState(selectedVersionInstallState);
        }
        // Label and enabled flag are rewritten every tick from the current state.
        installButton.m_93666_(Component.m_237113_(installState.getText()));
        installButton.f_93623_ = installState.isButtonEnabled();
    }

    public void updateBuilds() {
        // The dropdown is collapsed while its entries are replaced, then restored to its earlier
        // extended state.
        boolean wasExtended = buildSelectionMenu.isExtended();
        buildSelectionMenu.setExtended(false);
        buildSelectionMenu.clearEntries();

        ContinuumProduct selectedProduct = FocalEngineCore.getInstance().getProductManager().getSelectedProduct();
        assert selectedProduct != null;
        selectedProduct.getProductType().getItems(selectedProduct).forEach(productItem -> buildSelectionMenu.addEntry(new ProductBuildEntry(productItem)));

        boolean foundEntry = false;
        // Selection is made by calling the entry's onClick on the menu: the first accessible
        // build, else the first build. An empty list leaves nothing selected, which tick maps to
        // INVALID.
        for(IInstallEntry entry : buildSelectionMenu.getEntries()) {
            if(entry.isAccessible()) {
                entry.onClick(buildSelectionMenu);
                foundEntry = true;
                break;
            }
        }
        if(!foundEntry && buildSelectionMenu.getEntries().size() > 0) {
            buildSelectionMenu.getEntries().get(0).onClick(buildSelectionMenu);
        }

        buildSelectionMenu.setExtended(wasExtended);
        // Body text is refreshed for the product after the builds change.
        contents.update(selectedProduct);
    }

    @Override
    protected void drawPreScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // Backgrounds use the panel's own this.left and this.top, while the title uses the left
        // and top arguments.
        drawDirtBackground(this.left, this.top, width, height);

        Vector4f borderColor = new Vector4f(0.06F, 0.06F, 0.06F, 0.75F);
        Vector4f innerColor = new Vector4f(1.5f / 100f, 1.5f / 100f, 1.5f / 100f, 0.75F);
        // Header box from the panel top to 5 pixels above scissorTop, with a one-pixel rim in
        // borderColor around a darker 0.015 fill.
        FocalGuiUtils.drawGradientRect(this.left, this.top, right, scissorTop - 5, borderColor, borderColor);
        FocalGuiUtils.drawGradientRect(this.left + 1, this.top + 1, right - 1, scissorTop - 5 - 1, innerColor, innerColor);

        ProductManager productManager = FocalEngineCore.getInstance().getProductManager();
        if(productManager.getSelectedProduct() != null) {
            // scale is 1, so the multiplications leave the title where it is: padding to the right
            // of left and padding+5 below top.
            float scale = 1.0F;
            float scaleInv = 1 / 1.0F;
            float x = left + padding;
            float y = top + padding + 5.0F;
            x = x * scaleInv;
            y = y * scaleInv;
            guiGraphics.drawString(bannerTitleFont, productManager.getSelectedProduct().getProductType().getDisplayName(), x, y, -1, true);
        }
    }

    @Override
    protected void drawScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // Contents are drawn with the scroll distance truncated to whole pixels.
        contents.draw(guiGraphics, left, top, (int) scrollDistance);
    }

    @Override
    protected void drawPostScissor(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks) {
        // Widgets are drawn after the body so they overlay it; each is skipped while null.
        if(installButton != null) installButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        if(buildSelectionMenu != null) buildSelectionMenu.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        if(resolutionSelectionMenu != null) resolutionSelectionMenu.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        if(versionSelectionMenu != null) versionSelectionMenu.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    protected int getContentHeight() {
        // Contents length minus the visible scissor height, plus 5; a length of 500 with a
        // 300-pixel visible band gives 205.
        return contents.getLength() - (scissorBottom - scissorTop) + 5;
    }

    @Override
    protected int getScrollAmount() {
        // One scroll step is three times panelTextFont.f_92710_.
        return panelTextFont.f_92710_ * 3;
    }

    @Override
    protected int getMinScroll() {
        return 0;
    }

    public DropdownMenuWidget<IInstallEntry> getBuildSelectionMenu() {
        return buildSelectionMenu;
    }

    public Font getPanelTextFont() {
        return panelTextFont;
    }

    public void setInstallState(InstallState installState) {
        this.installState = installState;
    }

    @Override
    public NarrationPriority m_142684_() {
        return NarrationPriority.NONE;
    }

    @Override
    public void m_142291_(NarrationElementOutput pNarrationElementOutput) {

    }

    /**
     * Each constant pairs a button label and enabled flag with a click action. The actions forward
     * to the selected entry of the build menu, except CAN_PURCHASE_STRATUM_TIER, which uses the
     * resolution menu and so needs a STRATUM product.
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
        CAN_PURCHASE_STRATUM_TIER("Purchase", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.resolutionSelectionMenu.getSelectedEntry().onPurchase(productInfoPanel);
            }
        },
        /**
         * CURRENTLY_DOWNLOADING_PRODUCT and INVALID disable the button and do nothing on click;
         * INVALID still reads Download.
         */
        CURRENTLY_DOWNLOADING_PRODUCT("Downloading", false) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {

            }
        },
        UNINSTALL("Uninstall", true) {
            @Override
            public void onInstall(ProductInfoPanel productInfoPanel) {
                productInfoPanel.buildSelectionMenu.getSelectedEntry().onUninstall(productInfoPanel);
            }
        },
        INVALID("Download", false) {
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
            return text;
        }

        public boolean isButtonEnabled() {
            return buttonEnabled;
        }
    }
}
