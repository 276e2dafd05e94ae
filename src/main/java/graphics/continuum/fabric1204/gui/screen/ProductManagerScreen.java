/*
 * Builds and runs a product browser screen: method_25426 creates an account control, a back
 * button, a product list on the left, a ProductInfoPanel beside it and a button that opens
 * DownloadManagerScreen. Products come from the engine's product manager, are copied into
 * sortedProductsList and sorted by sortType, and ProductListWidget reads that list back through
 * getSortedProducts. Choosing an entry, whether clicked or picked by default as the first row,
 * goes through selectProductEntry, which updates the list, the product manager and the panel in
 * that order. Logging out from the account dropdown forgets the account and reruns method_25426,
 * so the whole layout is rebuilt.
 */
package graphics.continuum.fabric1204.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric1204.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric1204.gui.widget.IDropdownMenuEntry;
import graphics.continuum.fabric1204.gui.widget.ProductListWidget;
import graphics.continuum.network.ContinuumAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ProductManagerScreen extends GuiScreen implements IProductListUser
{
    private List<ContinuumProductType> sortedProductsList;
    private SortType sortType = ProductManagerScreen.SortType.NORMAL;
    private DropdownMenuWidget<IDropdownMenuEntry> accountDropdown;
    private class_4185 loginButton;
    private ProductListWidget productSelectionList;
    private ProductInfoPanel productInfoPanel;
    private class_4185 downloadManagerButton;
    
    
    public ProductManagerScreen(class_437 previousScreen)
    {
        super(previousScreen, class_2561.method_43470("Continuum Product Manager"));
    }
    
    
    @Override
    protected void method_25426()
    {
        // All widget references are cleared first because method_25426 also runs again from the
        // logout entry; preDraw draws accountDropdown whenever it is non-null, so a leftover one
        // would still be drawn after the account changes.
        accountDropdown = null;
        loginButton = null;
        downloadManagerButton = null;
        productInfoPanel = null;
        productSelectionList = null;
        method_37067();
    
        // Get account information and display account management panel
        final ContinuumAccount account = getModInstance().getAccount();
        // Set on both branches, because the download button is placed from it later even when no
        // dropdown exists.
        final int accountDropdownWidth;
        if(!account.isAdhocAccount())
        {
            String accountName = getModInstance().getAccount().getUsername();
            // Width is method_1727 of the user name plus 10 pixels of padding.
            accountDropdownWidth = (this.field_22793.method_1727(accountName) + 10);
            accountDropdown = new DropdownMenuWidget<>(null, 5, 5, accountDropdownWidth, 20, accountName);
            // Instance field initialisers run before any method can be called on the object, so
            // accountLogoutEntry is already non-null here even though it is declared further down.
            accountDropdown.addEntry(accountLogoutEntry);
        }
        else
        {
            accountDropdownWidth = this.field_22793.method_1727("Login") + 10;
            loginButton = class_4185.method_46430(class_2561.method_43470("Login"), button -> {
                field_22787.method_1507(new AccountLoginScreen(this, null));
            }).method_46433(5, 5).method_46437(accountDropdownWidth, 20).method_46431();
        }
        
        // Add back button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), buttonWidget -> this.returnToPreviousScreen())
                .method_46433(this.field_22789 - 65, 5).method_46437(60, 20)
                .method_46431());
        
        // Get list of products
        updateDisplayedProductList();
        
        // Create the product selection list
        int maxListWidth = 0;
        // Must follow updateDisplayedProductList, which replaces sortedProductsList; the loop
        // keeps the largest method_1727 value over all display names.
        for(ContinuumProductType product : sortedProductsList)
        {
            maxListWidth = Math.max(maxListWidth, class_310.method_1551().field_1772.method_1727(product.getDisplayName()));
        }
        // Width has a floor of 100 before the 10 pixel padding: a longest name of 60 gives 110 and
        // one of 150 gives 160, and the panel then starts 10 further right, at 120 or 170.
        maxListWidth = Math.max(maxListWidth, 100) + 10;
        productInfoPanel = new ProductInfoPanel(this, maxListWidth + 10, 30, 5);
        this.method_37063(productInfoPanel);
        productSelectionList = new ProductListWidget(this, maxListWidth, field_22790, 30, 5);
        // productInfoPanel and productSelectionList must both be assigned before this call, since
        // refreshList selects the first entry through selectProductEntry, which uses both fields.
        productSelectionList.refreshList();
        productSelectionList.method_46421(5);
        this.method_37063(productSelectionList);

        final String downloadManagementText = "Current Downloads";
        // Placed 5 pixels right of the account control, which spans x 5 to 5 +
        // accountDropdownWidth.
        downloadManagerButton = class_4185.method_46430(class_2561.method_43470(downloadManagementText), button -> class_310.method_1551().method_1507(new DownloadManagerScreen(this)))
                .method_46433(10 + accountDropdownWidth, 5).method_46437(field_22793.method_1727(downloadManagementText) + 10, 20)
                .method_46431();
        this.method_37063(downloadManagerButton);
        // Only the control built above for this account type is added; the other reference stays
        // null.
        if(account.isAdhocAccount())
            this.method_37063(loginButton);
        else
            this.method_37063(accountDropdown);
    }
    
    /**
     * Asks the product manager to check for updates, then copies the keys of its product map into
     * a new list and sorts it with sortType; each call replaces the list rather than changing the
     * old one.
     */
    public void updateDisplayedProductList()
    {
        final FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        engineInstance.getProductManager().checkForUpdatesAndNotify();
        sortedProductsList = new ArrayList<>(engineInstance.getProductManager().getProductList().keySet());
        sortedProductsList.sort(this.sortType);
    }
    
    
    @Override
    public void method_25393()
    {
        // Depends on method_25426 having created the panel; before that productInfoPanel is null.
        productInfoPanel.tick();
    }
    
    
    @Override
    protected void preDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks)
    {
        // The list, the panel and the dropdown are drawn here explicitly, the dropdown after the
        // other two and only when this account type created one.
        method_25434(guiGraphics);
        productSelectionList.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        productInfoPanel.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        if(accountDropdown != null)
            accountDropdown.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
    }
    
    @Override
    protected void postDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks)
    {
    
    }
    
    
    @Override
    public void selectProductEntry(ProductListWidget.Entry entry)
    {
        // Order matters: the list marks the entry first, the product manager then switches to its
        // product, and only after that is the panel destroyed and re-initialised, so it is rebuilt
        // once the selection has changed.
        productSelectionList.method_25313(entry);
        // Tell the manager to use the selected product
        FocalEngineCore.getInstance().getProductManager().selectProduct(entry.getProductType());
        productInfoPanel.destroy();
        productInfoPanel.init();
    }
    
    @Override
    public void returnToPreviousScreen()
    {
        super.returnToPreviousScreen();
    }
    
    @Override
    public Collection<ContinuumProductType> getSortedProducts()
    {
        return sortedProductsList;
    }
    
    public ProductInfoPanel getProductInfoPanel()
    {
        return productInfoPanel;
    }
    
    /**
     * Sole entry added to the account dropdown; clicking it forgets the stored account and reruns
     * method_25426 on the enclosing screen, rebuilding every widget from the new account state.
     */
    public final IDropdownMenuEntry accountLogoutEntry = new IDropdownMenuEntry()
    {
        @Override
        public String getText()
        {
            return "Logout";
        }
        
        @Override
        public void onClick(DropdownMenuWidget dropdown)
        {
            FocalEngineCore.getInstance().forgetAccount();
            ProductManagerScreen.this.method_25426();
        }
    };
    
    /**
     * NORMAL keeps the products' own compareTo order, A_TO_Z orders by display name with
     * String.compareTo, and Z_TO_A swaps the arguments to reverse that, so "Beta" comes before
     * "Alpha".
     */
    enum SortType implements Comparator<ContinuumProductType>
    {
        NORMAL("NORMAL"),
        A_TO_Z("A->Z")
                {
                    @Override
                    public int compare(ContinuumProductType a, ContinuumProductType b)
                    {
                        return  a.getDisplayName().compareTo(b.getDisplayName());
                    }
                },
        Z_TO_A("Z->A")
                {
                    @Override
                    public int compare(ContinuumProductType a, ContinuumProductType b)
                    {
                        return  b.getDisplayName().compareTo(a.getDisplayName());
                    }
                }
        ;
        
        private final String displayName;
        
        SortType(String displayName)
        {
            this.displayName = displayName;
        }
        
        
        @Override
        public int compare(ContinuumProductType a, ContinuumProductType b)
        {
            return a.compareTo(b); // Default compare is normal order / default sorting
        }
        
        public String getDisplayName()
        {
            return displayName;
        }
    }
    
}
