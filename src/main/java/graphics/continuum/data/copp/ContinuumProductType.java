/*
 * Lists the product categories and, for each, the display and family names, the storage folder,
 * the extensions for partly downloaded and installed files, and the description paragraphs. The
 * base methods build paths by joining the folder, the item name and an extension, and they return
 * all items with no versions or resolutions. Constants override these where their items need other
 * folders, filters or version labels. getTypeOf maps a family name to a constant by asking each
 * non-ALL constant in declaration order whether the name matches, so the first match wins.
 */
package graphics.continuum.data.copp;

import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum ContinuumProductType {
    /**
     * ALL has no folder, extensions or description and is skipped by getTypeOf, so it never
     * matches a family name.
     */
    ALL("All", "All Products", "", "", "",
            null), CONTINUUM_PUBLIC_RELEASE("Continuum Public Release", "Continuum",
            "focal/shaderpacks/", ".downloading", ".bin",
            new String[]
                    {"All public Continuum shader packs."})
    {
        // Items flagged isFocal go under this type's folder with its extensions, while others go
        // to "shaderpacks/" and install as a .zip. For item "X" that gives
        // "focal/shaderpacks/X.bin" or "shaderpacks/X.zip", and in both cases the .downloading
        // extension is used while downloading.
        @Override
        public String getDownloadPath(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName + downloadExtension;
            else return "shaderpacks/" + productItem.itemName + downloadExtension;
        }

        @Override
        public String getDownloadPathNoExt(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName;
            else return "shaderpacks/" + productItem.itemName;
        }

        @Override
        public String getInstallPath(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName + installExtension;
            else return "shaderpacks/" + productItem.itemName + ".zip";
        }

        @Override
        public String getInstallPathNoExt(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName;
            else return "shaderpacks/" + productItem.itemName;
        }
    }, CONTINUUM_EARLY_ACCESS("Continuum Early Access", "Continuum EA", "focal/shaderpacks/",
            ".downloading", ".bin", new String[]
            {"Early Access downloads for non-Ray Traced versions of our in-development Continuum Shaders.",
             "These versions may exhibit visual bugs or unexpected behavior. You can report bugs, leave feedback and " +
             "request help in the relevant channel in our official Discord server, or via the contact form on our " +
             "site."})
    {
        // Uses the same folder routing as CONTINUUM_PUBLIC_RELEASE, and adds a numeric version
        // label and filtering by project.
        @Override
        public String getDownloadPath(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName + downloadExtension;
            else return "shaderpacks/" + productItem.itemName + downloadExtension;
        }

        @Override
        public String getDownloadPathNoExt(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName;
            else return "shaderpacks/" + productItem.itemName;
        }

        @Override
        public String getInstallPath(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName + installExtension;
            else return "shaderpacks/" + productItem.itemName + ".zip";
        }

        @Override
        public String getInstallPathNoExt(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName;
            else return "shaderpacks/" + productItem.itemName;
        }

        // Shows only the raw version number, such as "42", instead of the item's
        // displayedVersionID.
        @Override
        public String getTruncatedDisplayVersionID(final ContinuumProductItem productItem) {
            return Integer.toString(productItem.versionID);
        }

        @Override
        public List<String> getVersions(final ContinuumProduct product) {
            // The projects seen on the product's items serve as the selectable versions, and the
            // list returned is the live one.
            return product.getAllProjects();
        }

        @Override
        public List<ContinuumProductItem> getItems(final ContinuumProduct product) {
            // Keeps only items whose project equals the selected project, ignoring case. Each item
            // reaching this loop is expected to carry a non-null project, since equalsIgnoreCase
            // is called on it.
            final List<ContinuumProductItem> items = new ArrayList<>();
            for (final ContinuumProductItem item : product.getAllItems()) {
                if (!item.project.equalsIgnoreCase(product.getSelectedProject())) continue;
                items.add(item);
            }
            return items;
        }
    }, CONTINUUM_RT("Continuum RT", "Continuum RT", "focal/shaderpacks/", ".downloading",
            ".bin", new String[]
            {"Downloads for the fully Ray Traced version of our in-development Continuum RT shaderpack.",
             "This shader is currently in an Early Alpha state, is extremely performance intensive and has some " +
             "specific setting configuration requirements as well. Please see the System Requirements page on our " +
             "site for hardware requirements, settings requirements and a list of the most notable current known " +
             "issues."})
    {
        // Uses the same folder routing and numeric version label as CONTINUUM_EARLY_ACCESS,
        // without project filtering.
        @Override
        public String getDownloadPath(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName + downloadExtension;
            else return "shaderpacks/" + productItem.itemName + downloadExtension;
        }

        @Override
        public String getDownloadPathNoExt(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName;
            else return "shaderpacks/" + productItem.itemName;
        }

        @Override
        public String getInstallPath(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName + installExtension;
            else return "shaderpacks/" + productItem.itemName + ".zip";
        }

        @Override
        public String getInstallPathNoExt(final ContinuumProductItem productItem) {
            if (productItem.isFocal) return downloadPath + productItem.itemName;
            else return "shaderpacks/" + productItem.itemName;
        }

        @Override
        public String getTruncatedDisplayVersionID(final ContinuumProductItem productItem) {
            return Integer.toString(productItem.versionID);
        }
    }, STRATUM("Stratum", "Stratum", "resourcepacks/", ".downloading", ".zip",
            new String[]
                    {"Stratum is a realistic, high resolution and high quality resourcepack for Minecraft, built with " +
                     "shader compatibility in mind. It supports many high end shader effects,. Including Parallax " +
                     "Occlusion Mapping; which provides a new layer of depth to surfaces in game. As well as high " +
                     "quality normal and specular maps. Stratum also uses fully Physically Based materials, just like " +
                     "many AAA titles do today.",
                     "Stratum is being built specifically with our Continuum series of Minecraft shaderpacks in mind. " +
                     "With that said, it should work well with a variety of other Minecraft shaders. It should also " +
                     "run on a variety of systems. More modest gaming rigs can choose one of the lower resolution " +
                     "options, such as 256x, or maybe 512x. Higher end systems can go with 1024x. The highest end " +
                     "systems of the future can use the full 2048x pack.",
                     "For now, the pack is only going to cover the base Minecraft textures, but in the future there " +
                     "will likely be add-on modules for mods, such as Better Foliage, or even Buildcraft. That said, " +
                     "as it is still currently being developed, the focus is only on finishing the base Minecraft " +
                     "textures for now."})
    {
        // Matches family names that start with this constant's product name, case-sensitively,
        // unless they contain "leaves" in any case. Leaves variants therefore fall through to a
        // later constant.
        @Override
        public boolean compareProductNames(final String otherName) {
            return !otherName.toLowerCase().contains("leaves") && otherName.startsWith(this.productName);
        }

        @Override
        public List<StratumResolution> getResolutions(final ContinuumProduct product) {
            // Produces one entry per resolution seen on any item, in first-seen order, marked
            // accessible when some accessible item offered it.
            final List<StratumResolution> resolutions = new ArrayList<>();
            product.getAllResolutions().forEach(resolution -> {
                final boolean isAccessible = product.getAvailableResolutions().contains(resolution);
                resolutions.add(new StratumResolution(resolution, isAccessible));
            });
            return resolutions;
        }

        @Override
        public List<ContinuumProductItem> getItems(final ContinuumProduct product) {
            // Read once per call, before the loop.
            final String clientVersion = FocalEngineGameInterface.getGameVersion();
            final List<ContinuumProductItem> versions = new ArrayList<>();
            for (final ContinuumProductItem productItem : product.getAllItems()) {
                final String supportedGameVersion = productItem.supportedGameVersion;
                // An item is kept only if it is accessible, its parsed resolution equals the
                // selected one, and its supported version passes the client check. A supported
                // version starting with "1.13" needs compareStringVersions(client, supported) at
                // least zero, one starting with "1.12" needs it at most zero, and any other prefix
                // is dropped. supportedGameVersion must be non-null here, as it is for items whose
                // family name contains "stratum".
                if (productItem.isAccessible &&
                    Integer.parseInt(productItem.resolution.replace("x", "")) ==
                    product.getSelectedResolution() &&
                    ((supportedGameVersion.startsWith("1.13") &&
                      StringUtil.compareStringVersions(clientVersion, supportedGameVersion) >= 0) ||
                     (supportedGameVersion.startsWith("1.12") &&
                      StringUtil.compareStringVersions(clientVersion, supportedGameVersion) <= 0)))
                {
                    versions.add(productItem);
                }
            }
            return versions;
        }
    }, STRATUM_FAST_LEAVES("Stratum Fast Leaves", "Stratum Performance Leaves", "resourcepacks/",
            ".downloading", ".zip", new String[]
            {"An alternative leaves model to help with performance when using the Stratum resource pack."})
    {
    };

    /**
     * Protected so the constant bodies above can read these fields.
     */
    protected final String displayName;
    /**
     * Holds the productFamilyName argument, which compareProductNames and therefore getTypeOf
     * match against.
     */
    protected final String productName;
    protected final String downloadPath;
    protected final String downloadExtension;
    protected final String installExtension;
    protected final List<String> description;

    ContinuumProductType(final String displayName, final String productFamilyName, final String downloadPath,
                         final String downloadExtension, final String installExtension,
                         final String[] description) {
        this.displayName = displayName;
        this.productName = productFamilyName;
        this.downloadPath = downloadPath;
        this.downloadExtension = downloadExtension;
        this.installExtension = installExtension;
        // A null description becomes an empty list; otherwise Arrays.asList wraps the given array,
        // giving a fixed-size list.
        this.description = description != null ? Arrays.asList(description) : Collections.emptyList();
    }

    /**
     * Returns null when no non-ALL constant matches, so callers must handle a missing type.
     */
    public static ContinuumProductType getTypeOf(final String productFamilyName) {
        for (final ContinuumProductType productType : values()) {
            if (productType != ContinuumProductType.ALL && productType.compareProductNames(productFamilyName)) {
                return productType;
            }
        }
        return null;
    }

    /**
     * The default match is exact and case-sensitive, so only "Stratum Performance Leaves" maps to
     * STRATUM_FAST_LEAVES.
     */
    public boolean compareProductNames(final String otherName) {
        return otherName.equals(this.productName);
    }

    /**
     * By default every item is shown unfiltered; STRATUM and CONTINUUM_EARLY_ACCESS narrow the
     * list by the product's current selection.
     */
    public List<ContinuumProductItem> getItems(final ContinuumProduct product) {
        return product.getAllItems();
    }

    /**
     * Empty by default; only STRATUM reports resolutions.
     */
    public List<StratumResolution> getResolutions(final ContinuumProduct product) {
        return new ArrayList<>();
    }

    /**
     * Empty by default; only CONTINUUM_EARLY_ACCESS lists versions.
     */
    public List<String> getVersions(final ContinuumProduct product) {
        return new ArrayList<>();
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getTruncatedDisplayVersionID(final ContinuumProductItem productItem) {
        return productItem.displayedVersionID;
    }

    /**
     * For STRATUM and item "X" this gives "resourcepacks/X.downloading" while downloading, and
     * getInstallPath gives "resourcepacks/X.zip".
     */
    public String getDownloadPath(final ContinuumProductItem productItem) {
        return downloadPath + productItem.itemName + downloadExtension;
    }

    public String getDownloadPathNoExt(final ContinuumProductItem productItem) {
        return downloadPath + productItem.itemName;
    }

    public String getInstallPath(final ContinuumProductItem productItem) {
        return downloadPath + productItem.itemName + installExtension;
    }

    public String getInstallPathNoExt(final ContinuumProductItem productItem) {
        return downloadPath + productItem.itemName;
    }

    /**
     * Ignores the item and returns the type's download extension, including for shader items
     * routed to "shaderpacks/".
     */
    public String getDownloadPathExtension(final ContinuumProductItem productItem) {
        return downloadExtension;
    }

    public List<String> getDescription() {
        return description;
    }
}
