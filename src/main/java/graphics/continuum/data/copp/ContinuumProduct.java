/*
 * Groups the downloadable builds of one product type, keeping every item and the accessible ones
 * in separate lists. As items are added it collects the distinct resolutions and project names
 * they carry. populateFamilyMetadata then derives build counts and a list width from what was
 * added, so it should run after the last addItem. The selected resolution and project are plain
 * fields that the product type reads back to filter items.
 */
package graphics.continuum.data.copp;

import graphics.continuum.impl.api.game.FocalEngineGameInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ContinuumProduct implements Comparable<ContinuumProduct> {
    private final List<ContinuumProductItem> allItems;
    private final List<ContinuumProductItem> accessibleItems;
    private final ContinuumProductType          productType;
    /**
     * Widest rendered width of the displayed lines, measured with
     * FocalEngineGameInterface.getFontWidth.
     */
    private int                                 maxListWidth;
    private int                                 totalAvailableBuilds;
    private int                                 accessibleBuilds;
    private int                                 inaccessibleBuilds;
    /**
     * Distinct resolutions in first-seen order; availableResolutions holds only those offered by
     * accessible items.
     */
    private final List<Integer>                 allResolutions      = new ArrayList<>();
    private final List<Integer>                 availableResolutions = new ArrayList<>();
    private final List<String>                  allProjects         = new ArrayList<>();
    private String                              selectedProject;
    private int                                 maxResolution;
    private int                                 selectedResolution;

    public ContinuumProduct(final ContinuumProductType productType) {
        allItems = new ArrayList<>();
        accessibleItems = new ArrayList<>();
        this.productType = productType;
    }

    /**
     * Counts are taken from allItems at call time: with 5 items of which 2 are inaccessible, the
     * total is 5, inaccessible is 2 and accessible is 3. The list being measured holds only the
     * type's display name.
     */
    public void populateFamilyMetadata() {
        totalAvailableBuilds = allItems.size();
        inaccessibleBuilds = filterItems(item -> !item.isAccessible).size();
        accessibleBuilds = totalAvailableBuilds - inaccessibleBuilds;
        final List<String> displayedListContents = new ArrayList<>();
        assert productType != null;
        displayedListContents.add(productType.getDisplayName());
        maxListWidth = 0;
        for (final String line : displayedListContents) {
            maxListWidth = Math.max(maxListWidth, FocalEngineGameInterface.getFontWidth(line));
        }
    }

    public void addItem(final ContinuumProductItem item) {
        if (item.productName.equalsIgnoreCase("stratum")) {
            // Every "x" is removed from the resolution text before parsing, so "1024x" becomes
            // 1024; any other non-digit text makes parseInt throw.
            int itemResolution = Integer.parseInt(item.resolution.replace("x", ""));
            if (item.isAccessible) {
                // Tracks the largest resolution among accessible items only, and stays 0 if none
                // are accessible.
                if (maxResolution == 0) maxResolution = itemResolution;
                else maxResolution = Math.max(maxResolution, itemResolution);
                if (!availableResolutions.contains(itemResolution)) {
                    availableResolutions.add(itemResolution);
                }
            }
            if (!allResolutions.contains(itemResolution)) {
                allResolutions.add(itemResolution);
            }
        }
        // Items with no project are still stored but add nothing to allProjects, and duplicate
        // projects are matched case-sensitively.
        if (item.project != null) {
            if (!allProjects.contains(item.project)) {
                allProjects.add(item.project);
            }
        }
        allItems.add(item);
        if (item.isAccessible) {
            accessibleItems.add(item);
        }
    }

    /**
     * Copies allItems and drops every item the predicate rejects, so the result keeps the original
     * order and allItems is left untouched.
     */
    public List<ContinuumProductItem> filterItems(Predicate<ContinuumProductItem> filter) {
        final List<ContinuumProductItem> newItemList = new ArrayList<>(allItems);
        newItemList.removeIf(filter.negate());
        return newItemList;
    }

    /**
     * Orders products by the declaration order of their types in the enum.
     */
    @Override public int compareTo(final ContinuumProduct o) {
        return productType.compareTo(o.productType);
    }

    /**
     * These getters return the live lists, not copies, so callers see later additions.
     */
    public List<ContinuumProductItem> getAllItems() {
        return allItems;
    }

    public List<ContinuumProductItem> getAccessibleItems() {
        return accessibleItems;
    }

    public ContinuumProductType getProductType() {
        return productType;
    }

    public int getMaxResolution() {
        return maxResolution;
    }

    public int getAccessibleBuilds() {
        return accessibleBuilds;
    }

    public int getInaccessibleBuilds() {
        return inaccessibleBuilds;
    }

    public int getMaxListWidth() {
        return maxListWidth;
    }

    public List<Integer> getAllResolutions() {
        return allResolutions;
    }

    public List<Integer> getAvailableResolutions() {
        return availableResolutions;
    }

    public int getSelectedResolution() {
        return selectedResolution;
    }

    public void selectResolution(final int resolution) {
        selectedResolution = resolution;
    }

    public List<String> getAllProjects() {
        return allProjects;
    }

    public String getSelectedProject() {
        return selectedProject;
    }

    public void selectProject(final String project) {
        selectedProject = project;
    }
}
