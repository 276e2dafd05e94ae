/*
 * Copies the fields of one download record into immutable fields and normalizes its product family
 * name. Some variant names map onto a shorter name and, in some cases, a supported game version.
 * Items sort by numeric version first, then by the displayed version text.
 */
package graphics.continuum.data.copp;

import graphics.continuum.data.copp.models.COPPDownload;

import java.time.LocalDateTime;

public class ContinuumProductItem implements Comparable<ContinuumProductItem> {
    public final ContinuumProduct product;
    public final String itemName;
    public final String productName;
    public final String description;
    public final String displayedVersionID;
    public final String resolution;
    public final String project;
    public final String supportedGameVersion;
    public final LocalDateTime releaseDate;
    public final boolean isAccessible;
    public final boolean isFocal;
    public final int versionID, downloadID;

    public ContinuumProductItem(final ContinuumProduct product, final COPPDownload downloadInfo) {
        this.product = product;
        itemName = downloadInfo.displayName;
        description = downloadInfo.description;
        versionID = downloadInfo.versionId;
        resolution = downloadInfo.resolution;
        isAccessible = downloadInfo.isAccessible;
        downloadID = downloadInfo.downloadId;
        isFocal = downloadInfo.isFocal;
        project = downloadInfo.project;
        releaseDate = downloadInfo.releaseDate;
        String productName = downloadInfo.productFamily;
        // Stays null for families whose name does not contain "stratum".
        String supportedGameVersion = null;
        // Matching ignores case. "stratum performance leaves" is renamed outright. Any other
        // family containing "stratum" takes the text inside its first parentheses as the supported
        // game version, so "Stratum (1.13)" gives "1.13" and the name "Stratum". Such names need a
        // "(" there, or indexing the split result throws.
        if (productName.equalsIgnoreCase("stratum performance leaves")) {
            productName = "Stratum Fast Leaves";
        } else if (productName.toLowerCase().contains("stratum")) {
            supportedGameVersion = productName.split("\\(")[1].split("\\)")[0];
            productName = "Stratum";
        }
        this.productName = productName;
        this.supportedGameVersion = supportedGameVersion;
        // The shown version is "Build " plus the number, so 42 gives "Build 42". The "continuum"
        // family instead shows the lowercased item name with "continuum " removed.
        String displayedVersionId = "Build " + versionID;
        if (this.productName.equalsIgnoreCase("continuum")) displayedVersionId = itemName.toLowerCase()
                                                                                         .replace(
                                                                                                 "continuum ",
                                                                                                 "");
        displayedVersionID = displayedVersionId;
    }

    @Override
    public int compareTo(final ContinuumProductItem o) {
        // Ties on versionID fall back to comparing the displayed text lexicographically.
        final int intComparison = Integer.compare(this.versionID, o.versionID);
        return intComparison != 0 ? intComparison : this.displayedVersionID.compareTo(o.displayedVersionID);
    }

    @Override
    public String toString() {
        return displayedVersionID;
    }
}
