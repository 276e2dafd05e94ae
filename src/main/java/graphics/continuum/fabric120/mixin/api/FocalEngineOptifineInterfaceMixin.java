/*
 * Gives FocalEngineOptifineInterface its bodies: registerOptifineTextures creates four named
 * texture proxies, each wrapping a Reference to 0, and updateOptifineUniforms has an empty body.
 */
package graphics.continuum.fabric120.mixin.api;

import graphics.continuum.impl.api.optifine.FocalEngineOptifineInterface;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.util.Reference;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(value = FocalEngineOptifineInterface.class, remap = false)
public class FocalEngineOptifineInterfaceMixin {

    /**
     * @reason Overwritten to implement
     */
    @Overwrite(remap = false)
    public static void registerOptifineTextures (TextureManager textureManager) {
        // Later lookups must use these exact names; nothing in this file changes their IDs from 0,
        // unlike the atlas proxies that updateMinecraftTextures sets.
        textureManager.initializeTextureProxy("shadowtex0", new Reference<>(0));
        textureManager.initializeTextureProxy("shadowtex1", new Reference<>(0));
        textureManager.initializeTextureProxy("shadowcolor0", new Reference<>(0));
        textureManager.initializeTextureProxy("shadowcolor1", new Reference<>(0));
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite(remap = false)
    public static void updateOptifineUniforms () {

    }

}
