/*
 * Pairs a resolution value with whether any accessible item offers it, as built by the STRATUM
 * constant's getResolutions.
 */
package graphics.continuum.data.copp;

public class StratumResolution {
    private final int resolution;
    private final boolean accessible;
    public StratumResolution(final int resolution, final boolean accessible) {
        this.resolution = resolution;
        this.accessible = accessible;
    }

    public int getResolution() {
        return resolution;
    }

    public boolean isAccessible() {
        return accessible;
    }
}
