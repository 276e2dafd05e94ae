/*
 * Lets a product list widget read the ordered product types and report which entry to select,
 * without depending on one particular screen class.
 */
package graphics.continuum.fabric120.gui.screen;

import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric120.gui.widget.ProductListWidget;

import java.util.Collection;

public interface IProductListUser {
    Collection<ContinuumProductType> getSortedProducts();
    void selectProductEntry(ProductListWidget.Entry product);
}
