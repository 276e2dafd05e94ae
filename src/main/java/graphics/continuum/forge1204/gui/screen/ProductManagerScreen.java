/*
 * Builds a screen that lists the engine's products in a left column beside an info panel, with an
 * account control, a Current Downloads button and a Back button along the top. m_7856_ rebuilds
 * every widget from scratch, and the logout entry calls it again so the top bar swaps the account
 * dropdown for a Login button. updateDisplayedProductList must run before the list widget is
 * built. The list's refreshList reads getSortedProducts and then calls back into
 * selectProductEntry, which needs productInfoPanel and productSelectionList to be assigned
 * already.
 */
package graphics.continuum.forge1204.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge1204.gui.panel.ProductInfoPanel;
import graphics.continuum.forge1204.gui.widget.DropdownMenuWidget;
import graphics.continuum.forge1204.gui.widget.IDropdownMenuEntry;
import graphics.continuum.forge1204.gui.widget.ProductListWidget;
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
    private List<ContinuumProductType> sortedProductsList;
    private ProductManagerScreen.SortType sortType = SortType.NORMAL;
    private DropdownMenuWidget<IDropdownMenuEntry> accountDropdown;
    private Button loginButton;
    private ProductListWidget productSelectionList;
    private ProductInfoPanel productInfoPanel;
    private Button downloadManagerButton;

    public ProductManagerScreen(Screen previousScreen) {
        super(previousScreen, Component.m_237113_("Continuum Product Manager"));
    }

    @Override
    protected void m_7856_() {
        // Resetting the widget fields matters on a rerun. preDraw draws accountDropdown whenever
        // it is non-null, so a logged-out rebuild would otherwise still draw the old dropdown.
        this.accountDropdown = null;
        this.loginButton = null;
        this.downloadManagerButton = null;
        this.productInfoPanel = null;
        this.productSelectionList = null;
        this.m_169413_();

        // track what we need to add as the right side elements
        int accountDropdownWidth;

        // An adhoc account gets a Login button sized to the text "Login". Any other account gets a
        // dropdown sized to the username, with the Logout entry; both are 10 wider than their
        // text. The width is kept because the downloads button starts at 10 +
        // accountDropdownWidth. For example, text 40 wide gives a control spanning x 5 to 55 and a
        // downloads button at x 60.
        ContinuumAccount account = this.getModInstance().getAccount();
        if (!account.isAdhocAccount()) {
            String accountName = this.getModInstance().getAccount().getUsername();
            accountDropdownWidth = this.f_96547_.m_92895_(accountName) + 10;
            this.accountDropdown = new DropdownMenuWidget<>(null, 5, 5, accountDropdownWidth, 20, accountName);
            this.accountDropdown.addEntry(this.accountLogoutEntry);
        } else {
            accountDropdownWidth = this.f_96547_.m_92895_("Login") + 10;
            this.loginButton = Button.m_253074_(Component.m_237113_("Login"), button ->
                this.f_96541_.m_91152_(new AccountLoginScreen(this, null)))
                .m_252794_(5, 5)
                .m_253046_(accountDropdownWidth, 20)
                .m_253136_();
        }

        // add the buttons and dropdown to the screen
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> this.returnToPreviousScreen())
                .m_252794_(this.f_96543_ - 65, 5).m_253046_(60, 20).m_253136_());

        // get the column width for the product selection
        this.updateDisplayedProductList();
        // The column is as wide as the widest product display name, but at least 100, plus 10
        // padding. A widest name of 80 gives 110, and one of 130 gives 140. The info panel then
        // starts 10 to the right of the column.
        int maxListWidth = 0;
        for (ContinuumProductType product : this.sortedProductsList) {
            maxListWidth = Math.max(maxListWidth, Minecraft.m_91087_().f_91062_.m_92895_(product.getDisplayName()));
        }
        maxListWidth = Math.max(maxListWidth, 100) + 10;

        // create the panels and lists
        this.productInfoPanel = new ProductInfoPanel(this, maxListWidth + 10, 30, 5);
        this.m_142416_(this.productInfoPanel);

        // The screen height is passed whole; ProductListWidget subtracts the 30 top and 5 bottom
        // padding itself.
        this.productSelectionList = new ProductListWidget(this, maxListWidth, this.f_96544_, 30, 5);
        // refreshList selects the first product through selectProductEntry, which rebuilds
        // productInfoPanel, so the panel has to be created before this call.
        this.productSelectionList.refreshList();
        this.productSelectionList.m_252865_(5);
        this.m_142416_(this.productSelectionList);

        String downloadManagementText = "Current Downloads";
        this.downloadManagerButton = Button.m_253074_(Component.m_237113_(downloadManagementText),
                button -> Minecraft.m_91087_().m_91152_(new DownloadManagerScreen(this)))
                .m_252794_(10 + accountDropdownWidth, 5)
                .m_253046_(this.f_96547_.m_92895_(downloadManagementText) + 10, 20)
                .m_253136_();
        this.m_142416_(this.downloadManagerButton);

        // The account control is added last, after the downloads button, choosing the same branch
        // as above.
        if (account.isAdhocAccount()) {
            this.m_142416_(this.loginButton);
        } else {
            this.m_142416_(this.accountDropdown);
        }
    }

    /**
     * The product manager first checks for updates. Then the keys of its product map are copied
     * into a fresh list and sorted by sortType. NORMAL uses the product type's own compareTo;
     * A_TO_Z and Z_TO_A compare display names.
     */
    public void updateDisplayedProductList() {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        engineInstance.getProductManager().checkForUpdatesAndNotify();
        this.sortedProductsList = new ArrayList<>(engineInstance.getProductManager().getProductList().keySet());
        this.sortedProductsList.sort(this.sortType);
    }

    @Override
    public void m_86600_() {
        this.productInfoPanel.tick();
    }

    @Override
    protected void preDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The draw order sets the layering: background first, then panel and list, and the
        // dropdown last so its opened menu paints over both.
        this.m_280039_(guiGraphics); // background

        this.productInfoPanel.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        this.productSelectionList.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        if (this.accountDropdown != null) {
            this.accountDropdown.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }
    }

    @Override
    protected void postDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {

    }

    @Override
    public void selectProductEntry(ProductListWidget.Entry entry) {
        // The list highlight, the product manager's selection and the info panel are kept in step.
        // The panel is destroyed and re-initialised so it rebuilds for the newly selected product.
        this.productSelectionList.m_6987_(entry);
        FocalEngineCore.getInstance().getProductManager().selectProduct(entry.getProductType());
        this.productInfoPanel.destroy();
        this.productInfoPanel.init();
    }

    @Override
    public Collection<ContinuumProductType> getSortedProducts() {
        return this.sortedProductsList;
    }

    public ProductInfoPanel getProductInfoPanel() {
        return this.productInfoPanel;
    }

    //region Login / Logout
    public final IDropdownMenuEntry accountLogoutEntry = new IDropdownMenuEntry() {
        @Override
        public String getText() {
            return "Logout";
        }

        // Forgetting the account and then rerunning m_7856_ makes the rebuilt top bar take the
        // adhoc branch and show Login.
        @Override
        public void onClick(DropdownMenuWidget dropdown) {
            // remove the login data from the mod instance
            FocalEngineCore.getInstance().forgetAccount();

            // recreate the screen
            ProductManagerScreen.this.m_7856_();
        }
    };
    //endregion

    enum SortType implements Comparator<ContinuumProductType> {
        /**
         * NORMAL keeps the base compare, which defers to the product type's natural ordering. The
         * other two constants override it with display-name string comparison, and Z_TO_A reverses
         * it by swapping the arguments.
         */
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

        SortType(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public int compare(ContinuumProductType a, ContinuumProductType b) {
            return a.compareTo(b);
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }

    @Override
    public void returnToPreviousScreen() {
        super.returnToPreviousScreen();
    }
}
