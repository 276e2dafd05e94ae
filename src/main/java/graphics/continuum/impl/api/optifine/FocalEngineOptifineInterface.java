/*
 * Static hooks for registering OptiFine textures and updating OptiFine uniforms; calling either
 * raises java.lang.Error.
 */
package graphics.continuum.impl.api.optifine;

import graphics.continuum.renderer.texture.TextureManager;

// Stubbed API: every method throws.
public class FocalEngineOptifineInterface {
    public static void registerOptifineTextures(TextureManager textureManager) {
        throw new Error();
    }

    public static void updateOptifineUniforms() {
        throw new Error();
    }
}
