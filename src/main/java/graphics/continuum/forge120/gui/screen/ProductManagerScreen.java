/*
 * Builds a screen that lists the known product types in a sorted column beside a ProductInfoPanel,
 * with an account control, a Back button and a button to DownloadManagerScreen. m_7856_ rebuilds
 * every widget from scratch; it calls updateDisplayedProductList first, so sortedProductsList
 * exists before the column width is measured and before ProductListWidget.refreshList reads it
 * back through getSortedProducts. Selecting a row, whether by refreshList or by a click, goes
 * through selectProductEntry, which tells the product manager and then rebuilds the info panel.
 * preDraw draws the panel, the list and the dropdown itself each frame, and m_86600_ passes ticks
 * to the panel.
 */
package graphics.continuum.forge120.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge120.gui.panel.ProductInfoPanel;
import graphics.continuum.forge120.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge120.gui.widget.IDropdownMenuEntry;
import graphics.continuum.forge120.gui.widget.ProductListWidget;
import graphics.continuum.network.ContinuumAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ProductManagerScreen extends GuiScreen implements IProductListUser {

    /**
     * Products in the current sortType order. updateDisplayedProductList replaces the whole list,
     * and getSortedProducts hands it out directly.
     */
    private List<ContinuumProductType> sortedProductsList;
    /**
     * Comparator used by updateDisplayedProductList. NORMAL defers to the products' own compareTo.
     */
    private SortType sortType = SortType.NORMAL;
    private DropdownMenuWidget<IDropdownMenuEntry> accountDropdown;
    private Button loginButton;

    private ProductListWidget productSelectionList;
    private ProductInfoPanel productInfoPanel;

    private Button downloadManagerButton;

    /**
     * Menu entry for a signed-in account. It makes the engine forget the account and then reruns
     * m_7856_, so the account controls are rebuilt from whatever account the engine reports next.
     */
    public final IDropdownMenuEntry accountLogoutEntry = new IDropdownMenuEntry() {
        @Override
        public String getText() {
            return "Logout";
        }

        @Override
        public void onClick(DropdownMenuWidget dropdown) {
            FocalEngineCore.getInstance().forgetAccount();
            ProductManagerScreen.this.m_7856_();
        }
    };

    public ProductManagerScreen(Screen previousScreen) {
        super(previousScreen, Component.m_237113_("Continuum Product Manager"));
    }

    @Override
    protected void m_7856_() {
        //Initialize all the widgets here
        accountDropdown = null;
        // Clearing the fields first means a rebuild, such as after logout, keeps no widget from
        // the previous layout. Only one of accountDropdown and loginButton is set again below, and
        // preDraw relies on the dropdown being null when it was not built.
        loginButton = null;
        downloadManagerButton = null;
        productInfoPanel = null;
        productSelectionList = null;

        m_169413_();
        ContinuumAccount account = getModInstance().getAccount();
        int accountDropdownWidth;

        // A non-adhoc account gets a dropdown named after it; an adhoc one gets a Login button
        // that opens AccountLoginScreen in the same 5,5 slot. Either way accountDropdownWidth is
        // m_92895_ of the shown text plus 10, and the download button is placed using it.
        if(!account.isAdhocAccount()) {
            String accountName = getModInstance().getAccount().getUsername();

            accountDropdownWidth = this.f_96547_.m_92895_(accountName) + 10;
            accountDropdown = new DropdownMenuWidget<>(null, 5, 5, accountDropdownWidth, 20, accountName);

            accountDropdown.addEntry(accountLogoutEntry);
        }else{
            accountDropdownWidth = this.f_96547_.m_92895_("Login") + 10;
            loginButton = Button.m_253074_(Component.m_237113_("Login"), button ->
                    f_96541_.m_91152_(new AccountLoginScreen(this, null))
            ).m_252794_(5,5).m_253046_(accountDropdownWidth,20).m_253136_();
        }

        // The Back button sits 65 in from the right edge given by f_96543_ and is 60 wide, which
        // leaves a 5 margin.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button ->
                returnToPreviousScreen()
        ).m_252794_(this.f_96543_ - 65, 5).m_253046_(60,20).m_253136_());

        // Must run before the width loop below, which reads sortedProductsList.
        updateDisplayedProductList();

        int maxListWidth = 0;
        for(var product : sortedProductsList)
            maxListWidth = Math.max(maxListWidth, Minecraft.m_91087_().f_91062_.m_92895_(product.getDisplayName()));

        // Column width is the widest display name, raised to at least 100, plus 10. Names
        // measuring 80 and 130 give 140; a single 60 gives 110. The info panel starts 10 past
        // this.
        maxListWidth = Math.max(maxListWidth, 100) + 10;

        // The panel has to exist before refreshList runs, because refreshList selects the first
        // row and selectProductEntry calls destroy and init on the panel.
        productInfoPanel = new ProductInfoPanel(this, maxListWidth + 10, 30, 5);
        this.m_142416_(productInfoPanel);

        productSelectionList = new ProductListWidget(this, maxListWidth, this.f_96544_, 30, 5);
        // Runs only after productSelectionList is assigned, since selecting the first row calls
        // back into selectProductEntry, which uses this field.
        productSelectionList.refreshList();
        productSelectionList.m_93507_(5);

        this.m_142416_(productSelectionList);

        String downloadManagementText = "Current Downloads";

        // Placed at x 10 + accountDropdownWidth. The account control starts at 5, so this leaves a
        // gap of 5: a 50-wide Login button puts this button at x 60.
        downloadManagerButton = Button.m_253074_(Component.m_237113_(downloadManagementText), button ->
                Minecraft.m_91087_().m_91152_(new DownloadManagerScreen(this))
        ).m_252794_(10 + accountDropdownWidth, 5)
                .m_253046_(this.f_96547_.m_92895_(downloadManagementText) + 10, 20).m_253136_();

        this.m_142416_(downloadManagerButton);

        // Adds whichever account control the branch above built, after the other widgets.
        if(account.isAdhocAccount())
            this.m_142416_(loginButton);
        else
            this.m_142416_(accountDropdown);
    }

    public void updateDisplayedProductList() {
        var engineInstance = FocalEngineCore.getInstance();

        // Update check first, then the keys of getProductList are copied into a new list, so
        // sorting never reorders the manager's map.
        engineInstance.getProductManager().checkForUpdatesAndNotify();

        sortedProductsList = new ArrayList<>(engineInstance.getProductManager().getProductList().keySet());

        sortedProductsList.sort(sortType);
    }

    @Override
    public void m_86600_() {
        this.productInfoPanel.tick();
    }

    @Override
    protected void preDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        //Render the background before starting to draw the elements of the screen
        this.m_280039_(guiGraphics);

        // Drawn in order after the background: panel, list, then the dropdown last, so an extended
        // dropdown lies over the other two.
        productInfoPanel.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        productSelectionList.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        if(accountDropdown != null)
            accountDropdown.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    protected void postDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {}

    @Override
    public void selectProductEntry(ProductListWidget.Entry entry) {
        // Marks the row in the list and records the product with the product manager. The panel is
        // then destroyed and re-inited so it is rebuilt after the selection changes.
        this.productSelectionList.m_6987_(entry);

        FocalEngineCore.getInstance().getProductManager().selectProduct(entry.getProductType());
        this.productInfoPanel.destroy();
        this.productInfoPanel.init();
    }

    @Override
    public Collection<ContinuumProductType> getSortedProducts() {
        return sortedProductsList;
    }

    public ProductInfoPanel getProductInfoPanel() {
        return productInfoPanel;
    }

    /**
     * Sort choices for sortedProductsList. NORMAL uses ContinuumProductType's natural order;
     * A_TO_Z and Z_TO_A compare display names ascending and descending. displayName holds a label
     * that can differ from the constant name.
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

        SortType(String displayName) { this.displayName = displayName; }

        @Override
        public int compare(ContinuumProductType a, ContinuumProductType b) {
            return a.compareTo(b);
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    @Override
    public void returnToPreviousScreen() {
        super.returnToPreviousScreen();
    }
}
