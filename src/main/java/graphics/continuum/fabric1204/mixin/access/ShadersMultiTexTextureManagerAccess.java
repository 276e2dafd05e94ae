/*
 * Lets a class_1044 instance be cast to this interface to call getMultiTexID, which the target
 * only gains at runtime. updateMinecraftTextures uses it to read the block atlas's base, norm and
 * spec IDs.
 */
package graphics.continuum.fabric1204.mixin.access;

import net.optifine.shaders.MultiTexID;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "net.minecraft.class_1044")
@Pseudo
public interface ShadersMultiTexTextureManagerAccess {
    @Dynamic
    @Invoker(
            value = "Lnet/minecraft/class_1044;getMultiTexID()Lnet/optifine/shaders/MultiTexID;",
            remap = false
    )
    MultiTexID invoker$getMultiTexID();
}
