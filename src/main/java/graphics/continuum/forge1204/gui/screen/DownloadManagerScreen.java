/*
 * Lays out a product list with a download list panel beside it, both placed using the widest
 * product name. The sorted product list built here is what the screen hands out through
 * IProductListUser, and each tick is forwarded to the download panel.
 */
package graphics.continuum.forge1204.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.forge1204.gui.panel.DownloadListPanel;
import graphics.continuum.forge1204.gui.widget.ProductListWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DownloadManagerScreen extends GuiScreen implements IProductListUser {
    private List<ContinuumProductType> sortedProductsList;
    private ProductManagerScreen.SortType sortType = ProductManagerScreen.SortType.NORMAL;

    private Button backButton;

    private ProductListWidget productList;

    private DownloadListPanel downloadsList;

    public DownloadManagerScreen(Screen previousScreen) {
        super(previousScreen, Component.m_237113_("Download Management"));
    }

    /**
     * Rebuilt from the keys of the product manager's list plus ContinuumProductType.ALL, then
     * sorted with sortType as the comparator; each call makes a fresh list.
     */
    public void updateDisplayedProductList() {
        var engineInstance = FocalEngineCore.getInstance();

        this.sortedProductsList = new ArrayList<>(engineInstance.getProductManager().getProductList().keySet());
        this.sortedProductsList.add(ContinuumProductType.ALL);

        this.sortedProductsList.sort(this.sortType);
    }

    @Override
    protected void m_7856_() {
        var accountName = getModInstance().getAccount().getUsername();
        var accountDropdownWidth = this.f_96547_.m_92895_(accountName) + 10;

        this.backButton = Button.m_253074_(Component.m_237113_("Back"), button -> {
            this.returnToPreviousScreen();
        }).m_252794_(this.f_96543_ - 65, 5).m_253046_(60, 20).m_253136_();

        this.m_142416_(backButton);

        // Must run before the width loop, which iterates sortedProductsList.
        this.updateDisplayedProductList();

        int maxListWidth = 0;

        for (ContinuumProductType product : this.sortedProductsList) {
            maxListWidth = Math.max(maxListWidth, Minecraft.m_91087_().f_91062_.m_92895_(product.getDisplayName()));
        }

        // The widest name is raised to at least 100, then 10 is added: a widest name of 80 gives
        // 110, and one of 150 gives 160.
        maxListWidth = Math.max(maxListWidth, 100) + 10;

        this.productList = new ProductListWidget(this, maxListWidth, this.f_96544_, 30, 5);
        this.productList.refreshList();
        this.productList.m_252865_(5);
        this.m_142416_(this.productList);

        // Given maxListWidth + 10, the product list's width plus 10.
        this.downloadsList = new DownloadListPanel(this, maxListWidth + 10, 30, 5);

        this.m_142416_(this.downloadsList);
    }

    @Override
    public void m_86600_() {
        this.downloadsList.tick();
    }

    @Override
    protected void preDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280039_(guiGraphics);

        this.productList.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        this.downloadsList.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    protected void postDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {

    }

    @Override
    public Collection<ContinuumProductType> getSortedProducts() {
        // Returns the field itself; a later updateDisplayedProductList replaces it with a new list
        // rather than changing this one.
        return this.sortedProductsList;
    }

    @Override
    public void selectProductEntry(ProductListWidget.Entry product) {
        // Delegates to the list widget's m_6987_, so the selection is stored there, and
        // getSelectedProductEntry reads it back through m_93511_.
        this.productList.m_6987_(product);
    }

    public ProductListWidget.Entry getSelectedProductEntry() {
        return this.productList.m_93511_();
    }
}
