/*
 * Overwrites FocalEngineOptifineInterface so the four shadow textures exist as texture proxies.
 * Each starts on texture ID 0 in a fresh Reference until updateTextureID is called on it, as
 * updateMinecraftTextures does for its own proxies.
 */
package graphics.continuum.forge120.mixin.api;

import graphics.continuum.impl.api.optifine.FocalEngineOptifineInterface;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.util.Reference;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(value = FocalEngineOptifineInterface.class, remap = false)
public class FocalEngineOptifineInterfaceMixin {

    @Overwrite
    public static void registerOptifineTextures(TextureManager textureManager) {
        textureManager.initializeTextureProxy("shadowtex0", new Reference<>(0));
        textureManager.initializeTextureProxy("shadowtex1", new Reference<>(0));
        textureManager.initializeTextureProxy("shadowcolor0", new Reference<>(0));
        textureManager.initializeTextureProxy("shadowcolor1", new Reference<>(0));
    }

    @Overwrite
    public static void updateOptifineUniforms() {
    }
}
