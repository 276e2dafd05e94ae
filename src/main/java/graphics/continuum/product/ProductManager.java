/*
 * Holds the product catalogue as one ContinuumProduct per product type, plus the currently
 * selected type. sortDownloads rebuilds the catalogue from a list of COPPDownload records and
 * makes sure DownloadManager has a bin for each type it finds. An item counts as installed when
 * its install path exists on disk. checkForUpdatesAndNotify combines that disk check with the
 * catalogue. It shows a toast for each type whose newest accessible item ranks above its newest
 * installed one.
 */
package graphics.continuum.product;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProduct;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.data.copp.models.COPPDownload;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProductManager {

    private final Map<ContinuumProductType, ContinuumProduct> productList = new HashMap<>();

    /**
     * May name a type absent from productList, in which case getSelectedProduct returns null.
     * clearProducts resets it to null.
     */
    private ContinuumProductType selectedProductType;

    public Map<ContinuumProductType, ContinuumProduct> getProductList() {
        return productList;
    }

    public ContinuumProduct getProduct(ContinuumProductType type) {
        return productList.get(type);
    }

    public void addProduct(ContinuumProduct product) {
        // Keyed by the product's own type, so adding a second product of the same type replaces
        // the first.
        productList.put(product.getProductType(), product);
    }

    public void addProducts(List<ContinuumProduct> products) {
        products.forEach(p -> productList.put(p.getProductType(), p));
    }

    public void clearProducts() {
        selectProduct(null);
        productList.clear();
    }


    public ContinuumProduct getSelectedProduct() {
        return getProduct(selectedProductType);
    }

    public ContinuumProductType getSelectedProductType() {
        return selectedProductType;
    }

    public void selectProduct(ContinuumProductType type) {
        this.selectedProductType = type;
    }


    /**
     * Sorts a list of download tokens into their appropriate ContinuumProductItem collections
     *
     * @param downloads the list of downloads to sort
     */
    public void sortDownloads(List<COPPDownload> downloads) {
        // Starts from an empty catalogue and no selection, so a type with no entry in downloads
        // disappears entirely.
        clearProducts();

        for (COPPDownload download : downloads) {
            ContinuumProductType type = ContinuumProductType.getTypeOf(download.productFamily);
            if (type == null) { // unknown product type
                continue;
            }
            // The first download of a family creates its ContinuumProduct, and later downloads of
            // the same type are added to it as further items.
            if (!productList.containsKey(type)) {
                productList.put(type, new ContinuumProduct(type));
            }
            ContinuumProductItem item = new ContinuumProductItem(productList.get(type), download);
            productList.get(type).addItem(item);
        }

        // The IfNoneExist variant keeps bins already present, so downloads still tracked for a
        // type survive a re-sort. Bins of types that vanished from the catalogue are left in place
        // too.
        FocalEngineCore.getInstance().getDownloadManager().createDownloadBinsForProductsIfNoneExist(new ArrayList<>(productList.keySet()));
    }

    public boolean isProductItemInstalled(ContinuumProductItem item) {
        ContinuumProductType type = item.product.getProductType();
        // Existence of the install path is the only test, so a file there of any content or age
        // counts as installed.
        return new File(type.getInstallPath(item)).exists();
    }

    public Map<ContinuumProductType, List<ContinuumProductItem>> getInstalledItems() {
        var map = new HashMap<ContinuumProductType, List<ContinuumProductItem>>();
        for (var prodEntry : productList.entrySet()) {
            ContinuumProductType type = prodEntry.getKey();
            ContinuumProduct prod = prodEntry.getValue();

            var items = new LinkedList<ContinuumProductItem>();
            // skip through all accessible items to see if they're on disk
            // if so, add them to the list.
            for (var item : prod.getAccessibleItems()) {
                if (isProductItemInstalled(item)) {
                    items.add(item);
                }
            }

            // Every product type gets an entry, possibly an empty list, which
            // checkForUpdatesAndNotify relies on when it reads installedItems.get(key).
            map.put(type, items);
        }
        return map;
    }

    public void checkForUpdatesAndNotify() {
        var installedItems = getInstalledItems();
        var latestAvailableItems = new HashMap<ContinuumProductType, ContinuumProductItem>();
        var latestInstalledItems = new HashMap<ContinuumProductType, ContinuumProductItem>();

        // One scratch list serves both sorts for every type and is cleared before each fill.
        var tempSortedItems = new ArrayList<ContinuumProductItem>();
        for (var key : productList.keySet()) {
            tempSortedItems.clear();
            tempSortedItems.addAll(productList.get(key).getAccessibleItems());
            tempSortedItems.sort(Comparator.reverseOrder()); // sort descending

            if (tempSortedItems.size() > 0) {
                // uses sorted list, so id 0 is the latest version
                latestAvailableItems.put(key, tempSortedItems.get(0));
            }
            tempSortedItems.clear();
            // Installed items are drawn from the accessible ones, so the same ordering applies and
            // the first element after sorting is the newest installed item.
            tempSortedItems.addAll(installedItems.get(key));
            tempSortedItems.sort(Comparator.reverseOrder()); // sort descending

            if (tempSortedItems.size() > 0) {
                latestInstalledItems.put(key, tempSortedItems.get(0));
            }
        }

        List<Pair<ContinuumProductItem, ContinuumProductItem>> itemsToUpdate = new ArrayList<>();

        for (var entry : latestAvailableItems.entrySet()) {
            var type = entry.getKey();
            var available = entry.getValue();
            var latestInstalled = latestInstalledItems.get(type);
            // A type with nothing installed is never offered as an update, even when items are
            // available.
            if (latestInstalled == null) {
                continue;
            }

            // Example with items ranked A below B below C: if A and B are installed and C is
            // available, latestInstalled is B and available is C. compareTo is then positive, so
            // the pair (B, C) is queued. With C installed, the two are equal and nothing is
            // queued.
            if (available.compareTo(latestInstalled) > 0) {
                itemsToUpdate.add(new Pair<>(latestInstalled, available));
            }
        }

        for (var item : itemsToUpdate) {
            // The toast text is the installed item's name and displayedVersionID, then "->", then
            // the product type's truncated form of the available item's version.
            FocalEngineGameInterface.sendToast("Update Available", String.format("%1$s %2$s -> %3$s", item.getA().productName, item.getA().displayedVersionID, item.getB().product.getProductType().getTruncatedDisplayVersionID(item.getB())));
        }
    }

}
