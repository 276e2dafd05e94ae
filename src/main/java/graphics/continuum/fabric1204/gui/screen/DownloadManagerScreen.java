/*
 * A screen with a product list and a download panel beside it. method_25426 rebuilds the sorted
 * product list, sizes the list column from the widest display name, then creates both widgets.
 * preDraw draws the background and both widgets, and method_25393 ticks the panel, so method_25426
 * must run before the first tick. As an IProductListUser, the screen hands out its sorted list and
 * forwards selections to the product widget.
 */
package graphics.continuum.fabric1204.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric1204.gui.panel.DownloadListPanel;
import graphics.continuum.fabric1204.gui.widget.ProductListWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class DownloadManagerScreen extends GuiScreen implements IProductListUser
{
    private List<ContinuumProductType> sortedProductsList;
    private ProductManagerScreen.SortType sortType = ProductManagerScreen.SortType.NORMAL;


    private ProductListWidget productList;

    private DownloadListPanel downloadsList;

    public DownloadManagerScreen(class_437 previousScreen)
    {
        super(previousScreen, class_2561.method_43470("Download Management"));
    }

    public void updateDisplayedProductList()
    {
        var engineInstance = FocalEngineCore.getInstance();

        // A fresh list on each call; getSortedProducts returns this list itself, not a copy.
        this.sortedProductsList = new ArrayList<>(engineInstance.getProductManager().getProductList().keySet());
        // ALL is appended after the manager's keys, so it is listed even when no product is
        // loaded.
        this.sortedProductsList.add(ContinuumProductType.ALL);

        this.sortedProductsList.sort(this.sortType);
    }

    @Override
    protected void method_25426()
    {
        var backButton = class_4185.method_46430(class_2561.method_43470("Back"), button -> {
            this.returnToPreviousScreen();
        }).method_46433(this.field_22789 - 65, 5).method_46437(60, 20).method_46431();

        this.method_37063(backButton);

        // Must run before the width loop, which measures sortedProductsList.
        this.updateDisplayedProductList();

        int maxListWidth = 0;

        for (ContinuumProductType product : this.sortedProductsList)
        {
            maxListWidth = Math.max(maxListWidth, class_310.method_1551().field_1772.method_1727(product.getDisplayName()));
        }

        // At least 100, plus 10 of padding: a widest name of 140 gives 150, and names all under
        // 100 give 110.
        maxListWidth = Math.max(maxListWidth, 100) + 10;

        // The widget receives this screen along with the computed width.
        this.productList = new ProductListWidget(this, maxListWidth, this.field_22790, 30, 5);
        this.productList.refreshList();
        this.productList.method_46421(5);
        this.method_37063(this.productList);

        // The panel gets the list width plus 10, so a 150 list gives it 160.
        this.downloadsList = new DownloadListPanel(this, maxListWidth + 10, 30, 5);

        this.method_37063(this.downloadsList);
    }

    @Override
    public void method_25393()
    {
        // downloadsList exists only after method_25426 has run.
        this.downloadsList.tick();
    }

    @Override
    protected void preDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks)
    {
        this.method_25434(guiGraphics);

        this.productList.method_25394(guiGraphics, mouseX, mouseY, partialTicks);

        this.downloadsList.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    protected void postDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks)
    {

    }

    @Override
    public Collection<ContinuumProductType> getSortedProducts()
    {
        return this.sortedProductsList;
    }

    @Override
    public void selectProductEntry(ProductListWidget.Entry product)
    {
        this.productList.method_25313(product);
    }

    public ProductListWidget.Entry getSelectedProductEntry()
    {
        return this.productList.method_25334();
    }
}
