package graphics.continuum.forge1204;

import graphics.continuum.VariantJobs;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The jobs on Minecraft 1.20.4 with Forge, and its config patch.
 */
class JobsTest extends VariantJobs {
    JobsTest() {
        super("forge", "1.20.4");
    }

    @Test
    void configValueReadBeforeItsConfigLoadsGivesItsDefault() {
        assertEquals(8, new ForgeConfigSpec.ConfigValue<>(new ForgeConfigSpec(), List.of("client", "frames"), () -> 8).get());
    }
}
