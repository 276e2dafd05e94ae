/*
 * The contract a screen meets for ProductListWidget: it supplies the sorted products and accepts
 * an entry to select.
 */
package graphics.continuum.fabric1204.gui.screen;

import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.fabric1204.gui.widget.ProductListWidget;

import java.util.Collection;

public interface IProductListUser
{
    Collection<ContinuumProductType> getSortedProducts();

    void selectProductEntry(ProductListWidget.Entry product);
}
