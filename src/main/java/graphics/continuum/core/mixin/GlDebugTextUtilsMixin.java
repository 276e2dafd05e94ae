/*
 * Declares a mixin on class_1008 that adds no fields or methods.
 */
package graphics.continuum.core.mixin;

import net.minecraft.class_1008;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1008.class)
public class GlDebugTextUtilsMixin {
}
