/*
 * Reads the width and height fields of a class_1059 instance; the in-game updater turns them into
 * atlasDimensions and atlasTexelSize.
 */
package graphics.continuum.fabric120.mixin.access;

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
