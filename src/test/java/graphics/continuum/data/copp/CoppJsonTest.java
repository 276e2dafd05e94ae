package graphics.continuum.data.copp;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CoppJsonTest {

    @Test
    void productFamiliesMatchTheirType() {
        assertEquals(ContinuumProductType.CONTINUUM_PUBLIC_RELEASE, ContinuumProductType.getTypeOf("Continuum"));
        assertEquals(ContinuumProductType.CONTINUUM_EARLY_ACCESS, ContinuumProductType.getTypeOf("Continuum EA"));
        assertEquals(ContinuumProductType.STRATUM, ContinuumProductType.getTypeOf("Stratum (1.13.2)"));
        assertEquals(ContinuumProductType.STRATUM_FAST_LEAVES, ContinuumProductType.getTypeOf("Stratum Performance Leaves"));
        assertNull(ContinuumProductType.getTypeOf("All Products"));
        assertNull(ContinuumProductType.getTypeOf("continuum"));
    }
}
