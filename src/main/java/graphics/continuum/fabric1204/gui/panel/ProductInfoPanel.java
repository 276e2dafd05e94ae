/*
 * Shows the selected product in a panel with a fixed banner strip above a scrolling text area. The
 * banner holds the product title, an install button and dropdown menus laid out right to left.
 * init builds the widgets for the selected product: a build menu always, plus a resolution menu
 * for STRATUM or a version menu for CONTINUUM_EARLY_ACCESS. It pushes the chosen resolution or
 * project into the product before filling the build list, and destroy removes them all again. Each
 * tick, the selected build entry's install state sets the button's label and its field_22763.
 * Clicking the button dispatches through the InstallState enum to the matching entry's download,
 * purchase or uninstall action.
 */
package graphics.continuum.fabric1204.gui.panel;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProduct;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric1204.gui.FocalGuiUtils;
import graphics.continuum.fabric1204.gui.data.ProductPanelContents;
import graphics.continuum.fabric1204.gui.data.dropdown.banner.IInstallEntry;
import graphics.continuum.fabric1204.gui.data.dropdown.banner.ProductBuildEntry;
import graphics.continuum.fabric1204.gui.data.dropdown.banner.ProductProjectEntry;
import graphics.continuum.fabric1204.gui.data.dropdown.banner.StratumResolutionEntry;
import graphics.continuum.fabric1204.gui.screen.ProductManagerScreen;
import graphics.continuum.fabric1204.gui.widget.DropdownMenuWidget;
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

public class ProductInfoPanel extends ScrollPanel implements class_6379
{
    protected final int padding;
    
    protected final class_327 bannerTitleFont;
    protected final class_327 panelTextFont;
    
    protected final ProductPanelContents        contents;
    protected       class_4185                 installButton;
    protected       DropdownMenuWidget<IInstallEntry> buildSelectionMenu;
    protected       DropdownMenuWidget<IInstallEntry> resolutionSelectionMenu;
    protected       DropdownMenuWidget<IInstallEntry> versionSelectionMenu;
    /**
     * Starts as INVALID on every init and changes only through setInstallState.
     */
    protected       InstallState                      installState;
    
    /* ---------------------------------------- CONSTRUCTOR ---------------------------------------- */
    
    public ProductInfoPanel(ProductManagerScreen parent, int listWidth, int top, int padding)
    {
        // The panel starts at x = listWidth, to the right of the product list, and fills the rest
        // of the screen minus padding.
        super(parent, listWidth, top, parent.field_22789 - listWidth - padding, parent.field_22790 - top - padding);
        this.padding = padding;
        this.bannerTitleFont = this.client.field_1772;
        this.panelTextFont = this.client.field_1772;
        // Text is laid out 10 pixels narrower than the panel.
        this.contents = new ProductPanelContents(this.panelTextFont, this.width - 10);
        // Moving the scissor top down 35 pixels reserves the banner strip, which is drawn outside
        // the scrolled region.
        this.scissorTop += 35;
        this.init();
    }
    
    public void init()
    {
        this.scrollDistance = 0;
        this.installState = InstallState.INVALID;
        ContinuumProduct selectedProduct = FocalEngineCore.getInstance().getProductManager().getSelectedProduct();
        
        if(selectedProduct == null)
        {
            // With no selected product, every widget stays null; tick returns early and
            // drawPostScissor skips each null widget.
            return;
        }
        
        // The click handler reads installState when clicked, not when the button is built, so
        // tick's later state changes decide what a click does.
        this.installButton = class_4185.method_46430(class_2561.method_43470(this.installState.getText()), button -> this.installState.onInstall(this)).method_46433(this.right - this.padding - 70, this.top + this.padding - 1).method_46437(70, 20).method_46431();
        this.addChild(this.installButton);
        // offset tracks how far left of the right edge the next widget goes: 70 + 5 = 75 after the
        // install button, then 75 + 50 + 5 = 130 after the build menu.
        int offset = this.installButton.method_25368() + 5;
        
        this.buildSelectionMenu = new DropdownMenuWidget<>(this, this.right - this.padding - offset - 50, this.top + this.padding - 1, 50, 20, "Build");
        this.addChild(this.buildSelectionMenu);
        offset += this.buildSelectionMenu.method_25368() + 5;
        
        if(selectedProduct.getProductType().equals(ContinuumProductType.STRATUM))
        {
            // With right = 500 and padding = 10, this 65-wide menu spans 295 to 360, leaving a
            // 5-pixel gap before the build menu at 365.
            this.resolutionSelectionMenu = new DropdownMenuWidget<>(this, this.right - this.padding - offset - 65, this.top + this.padding - 1, 65, 20, "Resolution");
            this.addChild(this.resolutionSelectionMenu);
            List<IInstallEntry> stratumResolutionEntries = new ArrayList<>();
            selectedProduct.getProductType().getResolutions(selectedProduct).forEach(resolution -> stratumResolutionEntries.add(new StratumResolutionEntry(resolution.getResolution(), resolution.isAccessible())));
            this.resolutionSelectionMenu.addEntries(stratumResolutionEntries);
            
            for(IInstallEntry entry : this.resolutionSelectionMenu.getEntries())
            {
                if(entry instanceof StratumResolutionEntry)
                {
                    // Preselects the entry whose resolution equals the product's maximum; if none
                    // matches, the menu keeps no selection.
                    if(((StratumResolutionEntry) entry).getResolution() == selectedProduct.getMaxResolution())
                    {
                        this.resolutionSelectionMenu.selectEntry(entry);
                        break;
                    }
                }
            }
            
            // Applied to the product whether or not a matching menu entry was found.
            selectedProduct.selectResolution(selectedProduct.getMaxResolution());
        }
        else if(selectedProduct.getProductType().equals(ContinuumProductType.CONTINUUM_EARLY_ACCESS))
        {
            this.versionSelectionMenu = new DropdownMenuWidget<>(this, this.right - this.padding - offset - 50, this.top + this.padding - 1, 50, 20, "Version");
            this.addChild(this.versionSelectionMenu);
            List<IInstallEntry> versions = new ArrayList<>();
            selectedProduct.getAllProjects().forEach(version -> versions.add(new ProductProjectEntry(version)));
            this.versionSelectionMenu.addEntries(versions);
            IInstallEntry defaultEntry = null;
            
            for(IInstallEntry entry : this.versionSelectionMenu.getEntries())
            {
                // A project named "legacy", compared case-insensitively, is the preferred default;
                // otherwise the first entry is used.
                if((entry instanceof ProductProjectEntry) && entry.getText().equalsIgnoreCase("legacy"))
                {
                    defaultEntry = entry;
                    break;
                }
            }
            
            if(defaultEntry == null)
            {
                defaultEntry = this.versionSelectionMenu.getEntries().get(0);
            }
            
            this.versionSelectionMenu.selectEntry(defaultEntry);
            // The project is selected on the product by the entry's text, the same string used to
            // find the default.
            selectedProduct.selectProject(defaultEntry.getText());
        }
        
        // Runs last, after the product's resolution or project has been set.
        this.updateBuilds();
    }
    
    public void destroy()
    {
        // Menus that init never created are still null here, and removing null from the children
        // list changes nothing.
        this.removeChild(this.installButton);
        this.installButton = null;
        
        this.removeChild(this.buildSelectionMenu);
        this.buildSelectionMenu = null;
        
        this.removeChild(this.resolutionSelectionMenu);
        this.resolutionSelectionMenu = null;
        
        this.removeChild(this.versionSelectionMenu);
        this.versionSelectionMenu = null;
        
        // After destroy, tick returns early because installButton is null, until init runs again.
        this.contents.clear();
    }
    
    @Override
    public void tick()
    {
        if(this.installButton == null)
        {
            return;
        }
        
        // Every build entry is added as a ProductBuildEntry in updateBuilds, so the cast holds. An
        // empty selection maps to INVALID.
        ProductBuildEntry selectedVersionEntry = (ProductBuildEntry) this.buildSelectionMenu.getSelectedEntry();
        InstallState selectedVersionInstallState = selectedVersionEntry != null ? selectedVersionEntry.getInstallState() : InstallState.INVALID;
        
        if(!this.installState.equals(selectedVersionInstallState))
        {
            this.setInstallState(selectedVersionInstallState);
        }
        
        // Label and field_22763 are refreshed every tick, even when the state did not change.
        this.installButton.method_25355(class_2561.method_43470(this.installState.getText()));
        this.installButton.field_22763 = this.installState.isButtonEnabled();
    }
    
    public void updateBuilds()
    {
        // The menu is collapsed while its entries are replaced, then restored to its previous
        // extended state at the end.
        boolean wasExtended = this.buildSelectionMenu.isExtended();
        this.buildSelectionMenu.setExtended(false);
        this.buildSelectionMenu.clearEntries();
        ContinuumProduct selectedProduct = FocalEngineCore.getInstance().getProductManager().getSelectedProduct();
        // assert runs only when assertions are enabled; otherwise a null product fails at the next
        // line.
        assert selectedProduct != null;
        selectedProduct.getProductType().getItems(selectedProduct).forEach(productItem -> this.buildSelectionMenu.addEntry(new ProductBuildEntry(productItem)));
        boolean foundEntry = false;
        
        // The first accessible build is activated through onClick with the menu. If none is
        // accessible, the first entry is used; with no entries, nothing is.
        for(IInstallEntry entry : this.buildSelectionMenu.getEntries())
        {
            if(entry.isAccessible())
            {
                entry.onClick(this.buildSelectionMenu);
                foundEntry = true;
                break;
            }
        }
        
        if(!foundEntry && this.buildSelectionMenu.getEntries().size() > 0)
        {
            this.buildSelectionMenu.getEntries().get(0).onClick(this.buildSelectionMenu);
        }
        
        this.buildSelectionMenu.setExtended(wasExtended);
        // Panel text is rebuilt after the build list, for the same selected product.
        this.contents.update(selectedProduct);
    }
    
    @Override
    protected void drawPreScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks)
    {
        this.drawDirtBackground(this.left, this.top, this.width, this.height);
        Vector4f borderColor = new Vector4f(0.06F, 0.06F, 0.06F, 0.75F);
        Vector4f innerColor = new Vector4f(0.015F, 0.015F, 0.015F, 0.75F);
        // The banner box ends 5 pixels above scissorTop. A 1-pixel border is left by drawing the
        // darker inner rectangle inset on every side.
        FocalGuiUtils.drawGradientRect(this.left, this.top, this.right, this.scissorTop - 5, borderColor, borderColor);
        FocalGuiUtils.drawGradientRect(this.left + 1, this.top + 1, this.right - 1, this.scissorTop - 5 - 1, innerColor, innerColor);
        
        ProductManager productManager = FocalEngineCore.getInstance().getProductManager();
        
        if(productManager.getSelectedProduct() != null)
        {
            float scale = 1.0F;
            float scaleInv = 1.0F;
            // scale and scaleInv are both 1, so the title sits at exactly (left + padding, top +
            // padding + 5).
            float x = (left + this.padding) * scaleInv;
            float y = (top + this.padding + 5F) * scaleInv;
            
            guiGraphics.method_51433(this.bannerTitleFont, productManager.getSelectedProduct().getProductType().getDisplayName(), (int) x, (int) y, 0xFFFFFFFF, true);
        }
    }
    
    @Override
    protected void drawScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks)
    {
        // The scroll offset is truncated to whole pixels before the text is drawn.
        this.contents.draw(guiGraphics, left, top, (int) this.scrollDistance);
    }
    
    @Override
    protected void drawPostScissor(class_332 guiGraphics, int left, int top, int mouseX, int mouseY, float partialTicks)
    {
        // Widgets are drawn here, outside the scissor pass, so the banner controls are not
        // clipped. Each is drawn after the one before it and paints over it where they overlap.
        if(this.installButton != null)
        {
            this.installButton.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        }
        
        if(this.buildSelectionMenu != null)
        {
            this.buildSelectionMenu.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        }
        
        if(this.resolutionSelectionMenu != null)
        {
            this.resolutionSelectionMenu.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        }
        
        if(this.versionSelectionMenu != null)
        {
            this.versionSelectionMenu.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        }
    }
    
    @Override
    protected int getContentHeight()
    {
        // This is the scrollable excess, not the full length: 400 pixels of text in a 300-pixel
        // window gives 400 - 300 + 5 = 105. Text shorter than the window gives a negative value.
        return this.contents.getLength() - (this.scissorBottom - this.scissorTop) + 5;
    }
    
    @Override
    protected int getScrollAmount()
    {
        // One scroll step moves three times the font's field_2000.
        return this.panelTextFont.field_2000 * 3;
    }
    
    @Override
    protected int getMinScroll()
    {
        return 0;
    }
    
    public DropdownMenuWidget<IInstallEntry> getBuildSelectionMenu()
    {
        return this.buildSelectionMenu;
    }
    
    public class_327 getPanelTextFont()
    {
        return this.panelTextFont;
    }
    
    /* ---------------------------------------- GETTERS AND SETTERS ---------------------------------------- */
    
    public void setInstallState(InstallState installState)
    {
        this.installState = installState;
    }
    
    @Override
    public class_6380 method_37018()
    {
        return class_6380.field_33784;
    }
    
    @Override
    public void method_37020(class_6382 out)
    {
    }
    
    /**
     * Each state pairs a button label and an enabled flag with the action a click runs.
     */
    public enum InstallState
    {
        CAN_DOWNLOAD_PRODUCT("Download", true)
                {
                    @Override
                    public void onInstall(ProductInfoPanel productInfoPanel)
                    {
                        productInfoPanel.buildSelectionMenu.getSelectedEntry().onDownload(productInfoPanel);
                    }
                },
        CAN_PURCHASE_PRODUCT("Purchase", true)
                {
                    @Override
                    public void onInstall(ProductInfoPanel productInfoPanel)
                    {
                        productInfoPanel.buildSelectionMenu.getSelectedEntry().onPurchase(productInfoPanel);
                    }
                },
        /**
         * Purchases through the resolution menu, which init creates only for STRATUM products.
         */
        CAN_PURCHASE_STRATUM_TIER("Purchase", true)
                {
                    @Override
                    public void onInstall(ProductInfoPanel productInfoPanel)
                    {
                        productInfoPanel.resolutionSelectionMenu.getSelectedEntry().onPurchase(productInfoPanel);
                    }
                },
        /**
         * Disabled, and a click does nothing while a download is running.
         */
        CURRENTLY_DOWNLOADING_PRODUCT("Downloading", false)
                {
                    @Override
                    public void onInstall(ProductInfoPanel productInfoPanel)
                    {
                    }
                },
        UNINSTALL("Uninstall", true)
                {
                    @Override
                    public void onInstall(ProductInfoPanel productInfoPanel)
                    {
                        productInfoPanel.buildSelectionMenu.getSelectedEntry().onUninstall(productInfoPanel);
                    }
                },
        /**
         * Shows "Download" but is disabled; it is used when no build is selected and after each
         * init.
         */
        INVALID("Download", false)
                {
                    @Override
                    public void onInstall(ProductInfoPanel productInfoPanel)
                    {
                    }
                };
        
        private final String  text;
        private final boolean buttonEnabled;
        
        InstallState(String text, boolean buttonEnabled)
        {
            this.text = text;
            this.buttonEnabled = buttonEnabled;
        }
        
        public abstract void onInstall(ProductInfoPanel productInfoPanel);
        
        public String getText()
        {
            return this.text;
        }
        
        public boolean isButtonEnabled()
        {
            return this.buttonEnabled;
        }
    }
}
