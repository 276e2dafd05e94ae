/*
 * Builds a ProductListWidget and a DownloadListPanel sized from the longest product display name,
 * plus a Back button near the top-right corner. The product types come from the product manager's
 * map keys plus ContinuumProductType.ALL, sorted by sortType, and reach the widget through
 * IProductListUser. Each tick is forwarded to the downloads panel.
 */
package graphics.continuum.forge120.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge120.gui.panel.DownloadListPanel;
import graphics.continuum.forge120.gui.widget.ProductListWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DownloadManagerScreen extends GuiScreen implements IProductListUser {

    /**
     * Null until updateDisplayedProductList runs in m_7856_.
     */
    private List<ContinuumProductType> sortedProductsList;

    private ProductManagerScreen.SortType sortType = ProductManagerScreen.SortType.NORMAL;
    private Button backButton;
    private ProductListWidget productList;
    private DownloadListPanel downloadsList;

    public DownloadManagerScreen(Screen previousScreen) {
        super(previousScreen, Component.m_237113_("Download Management"));
    }

    public void updateDisplayedProductList(){
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        // A fresh list each time, so adding ALL never changes the manager's map.
        this.sortedProductsList = new ArrayList<>(engineInstance.getProductManager().getProductList().keySet());
        sortedProductsList.add(ContinuumProductType.ALL);
        // sortType serves as the Comparator for List.sort, so ALL is ordered along with the others
        // rather than kept last.
        this.sortedProductsList.sort(this.sortType);
    }

    @Override
    protected void m_7856_() {
        final String accountName = this.getModInstance().getAccount().getUsername();
        final int accountDropdownWidth = f_96547_.m_92895_(accountName) + 10;

        this.backButton = Button.m_253074_(Component.m_237113_("Back"), button -> {
            this.returnToPreviousScreen();
        }).m_252794_(f_96543_ - 65, 5).m_253046_(60, 20).m_253136_();
        this.m_142416_(backButton);

        // add list display
        updateDisplayedProductList();
        // The list must already be filled here. The width is the widest display name, at least
        // 100, plus 10: a longest name of 80 gives 110, one of 130 gives 140.
        int maxListWidth = 0;
        for(ContinuumProductType product : sortedProductsList){
            maxListWidth = Math.max(maxListWidth, Minecraft.m_91087_().f_91062_.m_92895_(product.getDisplayName()));
        }
        maxListWidth = Math.max(maxListWidth, 100);
        maxListWidth += 10;

        productList = new ProductListWidget(this, maxListWidth, f_96544_, 30, 5);
        productList.refreshList();
        productList.m_93507_(5);
        this.m_142416_(productList);

        //  add available downloads display
        downloadsList = new DownloadListPanel(this, maxListWidth + 10, 30, 5);
        this.m_142416_(downloadsList);
    }

    @Override
    public void m_86600_() {
        // downloadsList is only created in m_7856_, so ticking relies on that having run first.
        downloadsList.tick();
    }

    @Override
    protected void preDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {

        this.m_280039_(guiGraphics);

        // pre-render widgets

        productList.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        // Both widgets are drawn here, before the base screen's draw in GuiScreen.m_88315_.
        downloadsList.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    protected void postDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    public Collection<ContinuumProductType> getSortedProducts() {
        // Returns the screen's own list, not a copy.
        return sortedProductsList;
    }

    @Override
    public void selectProductEntry(ProductListWidget.Entry product) {
        productList.m_6987_(product);
    }

    public ProductListWidget.Entry getSelectedProductEntry(){
        return productList.m_93511_();
    }
}
