/*
 * Invoker for getMultiTexID on class_1044, given by full descriptor and marked @Pseudo and
 * @Dynamic so Mixin does not require the target to be visible at build time;
 * updateMinecraftTextures uses it for the block atlas IDs.
 */
package graphics.continuum.fabric120.mixin.access;

import net.optifine.shaders.MultiTexID;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "net.minecraft.class_1044")
public interface ShadersMultiTexTextureManagerAccess {
    @Dynamic
    @Invoker(value = "Lnet/minecraft/class_1044;getMultiTexID()Lnet/optifine/shaders/MultiTexID;", remap = false)
    MultiTexID invoker$getMultiTexID();

}
