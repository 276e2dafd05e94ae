/*
 * Builds the product manager screen: an account control at the top left, a Current Downloads
 * button next to it, a Back button at the top right, a product list on the left and an info panel
 * to its right. method_25426 rebuilds all of this from the product manager's current product keys,
 * sorted by sortType. Selecting a row goes through selectProductEntry, which updates the list, the
 * product manager and the info panel together. The logout entry reruns method_25426 so the layout
 * follows the account change.
 */
package graphics.continuum.fabric120.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric120.gui.panel.ProductInfoPanel;
import graphics.continuum.fabric120.gui.widget.DropdownMenuWidget;
import graphics.continuum.fabric120.gui.widget.IDropdownMenuEntry;
import graphics.continuum.fabric120.gui.widget.ProductListWidget;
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

public class ProductManagerScreen extends GuiScreen implements IProductListUser {

    /**
     * Each constant is the comparator used to sort the product list, with a short label for
     * display. A_TO_Z and Z_TO_A compare display names, Z_TO_A by swapping the arguments.
     */
    enum SortType implements Comparator<ContinuumProductType> {
        NORMAL("NORMAL"),
        A_TO_Z("A->Z") {
            @Override
            public int compare(ContinuumProductType a, ContinuumProductType b) {
                return a.getDisplayName().compareTo(b.getDisplayName());
            }
        },
        Z_TO_A("Z->A") {
            @Override
            public int compare(ContinuumProductType a, ContinuumProductType b) {
                return b.getDisplayName().compareTo(a.getDisplayName());
            }
        };

        private final String displayName;

        private SortType(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Uses the natural ordering of the product types.
         */
        @Override
        public int compare(ContinuumProductType a, ContinuumProductType b) {
            // Only NORMAL reaches this body; the other two constants override compare.
            return a.compareTo(b);
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    private List<ContinuumProductType> sortedProductsList; // The currently sorted list of products.

    /**
     * updateDisplayedProductList sorts with this value on every rebuild, so changing it only shows
     * after the next method_25426 call.
     */
    private SortType sortType = SortType.NORMAL;
    private DropdownMenuWidget<IDropdownMenuEntry> accountDropdown;
    private class_4185 loginButton;
    private ProductListWidget productSelectionList;
    private ProductInfoPanel productInfoPanel;
    private class_4185 downloadManagerButton;

    /**
     * Clearing the stored account and rebuilding means the next build checks isAdhocAccount again
     * and picks the dropdown or the Login button to match.
     */
    public final IDropdownMenuEntry accountLogoutEntry = new IDropdownMenuEntry() {
        @Override
        public String getText() {
            return "Logout";
        }

        @Override
        public void onClick(DropdownMenuWidget dropdown) {
            FocalEngineCore.getInstance().forgetAccount();
            ProductManagerScreen.this.method_25426();
        }
    };

    public ProductManagerScreen(class_437 previousScreen){
        super(previousScreen, class_2561.method_43470("Continuum Product Manager"));
    }

    @Override
    protected void method_25426(){
        // The widget fields are cleared first because the build fills in only the ones its account
        // branch needs, and preDraw tests accountDropdown for null.
        accountDropdown = null;
        loginButton = null;
        downloadManagerButton = null;
        productInfoPanel = null;
        productSelectionList = null;
        method_37067();

        // Account select
        ContinuumAccount account = getModInstance().getAccount();

        int spaceUsedByAccountButton;

        if(!account.isAdhocAccount()){
            String accountName = getModInstance().getAccount().getUsername();
            // The control is as wide as its text plus 10 px; for a 40 px name it is 50 px wide.
            // The same value later places the downloads button.
            spaceUsedByAccountButton = this.field_22793.method_1727(accountName) + 10;
            accountDropdown = new DropdownMenuWidget<>(null, 5, 5, spaceUsedByAccountButton, 20, accountName);
            accountDropdown.addEntry(accountLogoutEntry);
        }
        else {
            spaceUsedByAccountButton = this.field_22793.method_1727("Login") + 10;

            loginButton = class_4185.method_46430(class_2561.method_43470("Login"), (button) -> {
                // The login screen gets this screen so it has somewhere to return to.
                field_22787.method_1507(new AccountLoginScreen(this, null));
            }).method_46433(5, 5).method_46437(spaceUsedByAccountButton, 20).method_46431();
        }

        // Placed 65 px from the right edge with a width of 60, so it ends 5 px before the edge.
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), (button) -> {
            returnToPreviousScreen();
        }).method_46433(field_22789 - 65, 5).method_46437(60, 20).method_46431());

        // Product info panel + selection widget
        updateDisplayedProductList();

        int maximumListWidth = 0;

        for (ContinuumProductType product : sortedProductsList)
        {
            // Measures each product name so the list is wide enough for the longest one.
            maximumListWidth = Math.max(maximumListWidth, class_310.method_1551().field_1772.method_1727(product.getDisplayName()));
        }
        // At least 100 px plus 10 padding: names up to 80 px wide give 110, and a 150 px name
        // gives 160.
        maximumListWidth = Math.max(maximumListWidth, 100) + 10;

        // The panel must exist before refreshList below, because refreshList selects the first row
        // through selectProductEntry, which destroys and reinitialises this panel.
        productInfoPanel = new ProductInfoPanel(this, maximumListWidth + 10, 30, 5);
        method_37063(productInfoPanel);

        productSelectionList = new ProductListWidget(this, maximumListWidth, this.field_22790, 30, 5);
        // productSelectionList is assigned before this call for the same reason, since
        // selectProductEntry marks the entry on that field.
        productSelectionList.refreshList();
        productSelectionList.method_25333(5);
        method_37063(productSelectionList);

        // Download button
        String downloadManagementText = "Current Downloads";

        downloadManagerButton = class_4185.method_46430(class_2561.method_43470(downloadManagementText), (button) -> {
            class_310.method_1551().method_1507(new DownloadManagerScreen(this));
        }).method_46433(10 + spaceUsedByAccountButton, 5).method_46437(this.field_22793.method_1727(downloadManagementText) + 10, 20).method_46431();

        method_37063(downloadManagerButton);

        // Only one of the two account widgets was built above, so only that one is added.
        if(account.isAdhocAccount()){
            method_37063(loginButton);
        }
        else {
            method_37063(accountDropdown);
        }
    }

    public void updateDisplayedProductList(){
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();

        // Update checking runs before the keys are read, so each rebuild lists what the product
        // manager holds after that check.
        engineInstance.getProductManager().checkForUpdatesAndNotify();
        // The keys are copied into a new list so that sorting never touches the manager's map.
        sortedProductsList = new ArrayList<>(engineInstance.getProductManager().getProductList().keySet());
        sortedProductsList.sort(sortType);
    }

    @Override
    public void method_25393() {
        // Only works after method_25426 has created the panel.
        productInfoPanel.tick();
    }

    @Override
    protected void preDraw(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        method_25434(guiGraphics);

        // The dropdown is drawn after the list and the panel, so its open menu lies on top of
        // them; it is null when the Login button is shown instead.
        productSelectionList.method_25394(guiGraphics, mouseX, mouseY, delta);
        productInfoPanel.method_25394(guiGraphics, mouseX, mouseY, delta);

        if(accountDropdown != null){
            accountDropdown.method_25394(guiGraphics, mouseX, mouseY, delta);
        }
    }

    @Override
    protected void postDraw(class_332 guiGraphics, int mouseX, int mouseY, float delta) {

    }

    @Override
    public void returnToPreviousScreen() {
        super.returnToPreviousScreen();
    }

    @Override
    public void selectProductEntry(ProductListWidget.Entry entry) {
        // Marks the row in the list, tells the product manager, then rebuilds the panel so it
        // shows the newly selected product.
        this.productSelectionList.method_25313(entry);
        FocalEngineCore.getInstance().getProductManager().selectProduct(entry.getProductType());
        productInfoPanel.destroy();
        productInfoPanel.init();
    }

    @Override
    public Collection<ContinuumProductType> getSortedProducts() {
        // Returns the live list, so a later rebuild reorders what earlier callers hold.
        return sortedProductsList;
    }

    public ProductInfoPanel getProductInfoPanel()
    {
        return productInfoPanel;
    }
}
