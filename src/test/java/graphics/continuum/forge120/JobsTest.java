package graphics.continuum.forge120;

import graphics.continuum.VariantJobs;

/**
 * The jobs on Minecraft 1.20.1 with Forge.
 */
class JobsTest extends VariantJobs {
    JobsTest() {
        super("forge", "1.20.1");
    }
}
