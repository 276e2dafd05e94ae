/*
 * Overwrites FocalEngineOptifineInterface so that registerOptifineTextures creates four texture
 * proxies, shadowtex0, shadowtex1, shadowcolor0 and shadowcolor1, each starting at ID 0 in a
 * Reference. updateOptifineUniforms becomes a call that does nothing, and no code here changes
 * those proxies' IDs afterwards.
 */
package graphics.continuum.fabric1204.mixin.api;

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
	public static void updateOptifineUniforms() {}
}
