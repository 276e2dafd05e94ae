package graphics.continuum.forge1204.mixin.api;

import graphics.continuum.impl.api.optifine.FocalEngineOptifineInterface;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.util.Reference;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(value = FocalEngineOptifineInterface.class, remap = false)
public class FocalEngineOptifineInterfaceMixin {
    /**
     * @reason Provide the Minecraft 1.20.4 implementation for registering OptiFine textures for use with
     * FocalEngine
     */
    @Overwrite
    public static void registerOptifineTextures(TextureManager textureManager) {
        // Shadow proxies start at ID zero.
        textureManager.initializeTextureProxy("shadowtex0", new Reference<>(0));
        textureManager.initializeTextureProxy("shadowtex1", new Reference<>(0));
        textureManager.initializeTextureProxy("shadowcolor0", new Reference<>(0));
        textureManager.initializeTextureProxy("shadowcolor1", new Reference<>(0));
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of updating Optifine uniform
     * values
     */
    @Overwrite
    public static void updateOptifineUniforms() {

    }
}
