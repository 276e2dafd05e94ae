/*
 * Screen with a product-type list and a downloads panel beside it. It builds a sorted list of the
 * product manager's keys plus ALL, sizes the list column to the widest display name, and ticks the
 * downloads panel on every tick. It also serves as the IProductListUser that the list widget is
 * built with.
 */
package graphics.continuum.fabric120.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric120.gui.panel.DownloadListPanel;
import graphics.continuum.fabric120.gui.widget.ProductListWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class DownloadManagerScreen extends GuiScreen implements IProductListUser {

    private List<ContinuumProductType> sortedProductsList;

    private ProductManagerScreen.SortType sortType = ProductManagerScreen.SortType.NORMAL;
    private ProductListWidget productList;
    private DownloadListPanel downloadsList;

    public DownloadManagerScreen(class_437 previousScreen) {
        super(previousScreen, class_2561.method_43470("Download Management"));
    }

    /**
     * Builds a fresh list on each call from the product manager's keys plus ALL, sorted by
     * sortType, so ALL lands wherever that comparator puts it and lists handed out earlier keep
     * their old contents.
     */
    public void updateDisplayedProductList(){
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        this.sortedProductsList = new ArrayList<>(engineInstance.getProductManager().getProductList().keySet());
        sortedProductsList.add(ContinuumProductType.ALL);
        this.sortedProductsList.sort(this.sortType);
    }

    @Override
    protected void method_25426() {
        class_4185 backButton = class_4185.method_46430(class_2561.method_43470("Back"), button -> {
            this.returnToPreviousScreen();
        }).method_46433(field_22789 - 65, 5).method_46437(60, 20).method_46431();
        this.method_37063(backButton);

        // add list display
        updateDisplayedProductList();
        // Column width is the widest display name, at least 100, plus 10: a widest name of 84
        // gives 110, one of 130 gives 140; downloadsList starts 10 past that width.
        int maxListWidth = 0;
        for(ContinuumProductType product : sortedProductsList){
            maxListWidth = Math.max(maxListWidth, class_310.method_1551().field_1772.method_1727(product.getDisplayName()));
        }
        maxListWidth = Math.max(maxListWidth, 100);
        maxListWidth += 10;

        // sortedProductsList is already filled at this point, which matters because
        // getSortedProducts hands out that field and it is null before the first update.
        productList = new ProductListWidget(this, maxListWidth, field_22790, 30, 5);
        productList.refreshList();
        productList.method_25333(5);
        this.method_37063(productList);

        //  add available downloads display
        downloadsList = new DownloadListPanel(this, maxListWidth + 10, 30, 5);
        this.method_37063(downloadsList);
    }

    @Override
    public void method_25393() {
        // Only the downloads panel is ticked; this screen makes no tick call on the product list.
        downloadsList.tick();
    }

    @Override
    protected void preDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {

        this.method_25434(guiGraphics);

        // pre-render widgets

        productList.method_25394(guiGraphics, mouseX, mouseY, partialTicks);

        downloadsList.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    protected void postDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    public Collection<ContinuumProductType> getSortedProducts() {
        return sortedProductsList;
    }

    @Override
    public void selectProductEntry(ProductListWidget.Entry product) {
        productList.method_25313(product);
    }

    public ProductListWidget.Entry getSelectedProductEntry(){
        return productList.method_25334();
    }
}
