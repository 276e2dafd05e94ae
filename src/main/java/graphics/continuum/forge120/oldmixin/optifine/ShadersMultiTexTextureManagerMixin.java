/*
 * Adds a public invoker$getMultiTexID to AbstractTexture that forwards to OptiFine's private
 * getMultiTexID, so code outside the class can fetch a texture's MultiTexID through
 * ShadersMultiTexTextureManagerAccess.
 */
package graphics.continuum.forge120.oldmixin.optifine;

import graphics.continuum.forge120.mixin.access.ShadersMultiTexTextureManagerAccess;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.optifine.shaders.MultiTexID;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin({AbstractTexture.class})
public abstract class ShadersMultiTexTextureManagerMixin implements ShadersMultiTexTextureManagerAccess {
    @Dynamic
    @Shadow(remap = false)
    private MultiTexID getMultiTexID() {
        throw new Error();
    }

    public MultiTexID invoker$getMultiTexID() {
        return getMultiTexID();
    }
}
