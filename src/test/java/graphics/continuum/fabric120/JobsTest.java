package graphics.continuum.fabric120;

import graphics.continuum.VariantJobs;

/**
 * The jobs on Minecraft 1.20.1 with Fabric.
 */
class JobsTest extends VariantJobs {
    JobsTest() {
        super("fabric", "1.20.1");
    }
}
