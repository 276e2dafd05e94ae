/*
 * Adds an invoker to AbstractTexture: the shadowed getMultiTexID is exposed through
 * ShadersMultiTexTextureManagerAccess, so callers cast a texture to that interface to read its
 * MultiTexID.
 */
package graphics.continuum.forge1204.oldmixin.optifine;

import graphics.continuum.forge1204.mixin.access.ShadersMultiTexTextureManagerAccess;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.optifine.shaders.MultiTexID;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Mixin for {@link AbstractTexture}.
 */
@Mixin(AbstractTexture.class)
public abstract class ShadersMultiTexTextureManagerMixin implements ShadersMultiTexTextureManagerAccess {
    @Shadow(remap = false)
    @Dynamic private MultiTexID getMultiTexID() {
        // Mixin binds this shadow to the target class's own method, so this throw is only a
        // placeholder body.
        throw new Error();
    }

    @Override
    public MultiTexID invoker$getMultiTexID() {
        return getMultiTexID();
    }
}
