/*
 * Exposes the width and height fields of class_1059, which the in-game uniform update turns into
 * atlas dimensions and texel size.
 */
package graphics.continuum.fabric1204.mixin.access;

import net.minecraft.class_1059;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1059.class)
public interface TextureAtlasAccessor {

    @Accessor("width")
    int accessor$getWidth();

    @Accessor("height")
    int accessor$getHeight();
}
