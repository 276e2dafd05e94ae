package graphics.continuum.fabric1204;

import graphics.continuum.VariantJobs;

/**
 * The jobs on Minecraft 1.20.4 with Fabric.
 */
class JobsTest extends VariantJobs {
    JobsTest() {
        super("fabric", "1.20.4");
    }
}
