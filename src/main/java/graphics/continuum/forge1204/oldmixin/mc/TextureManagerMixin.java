/*
 * Once TextureManager's constructor returns, walks its texture map and registers a texture proxy
 * with the engine's texture manager for each entry. Each proxy receives the key's m_135815_ value
 * and the texture's m_117963_ value wrapped in a Reference. Only textures already in the map when
 * construction ends are covered.
 */
package graphics.continuum.forge1204.oldmixin.mc;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.util.Reference;

import java.util.Map;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TextureManager.class)
public class TextureManagerMixin {

    @Shadow
    @Final
    private Map<ResourceLocation, AbstractTexture> f_118468_;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void registerTextureProxies(ResourceManager resourceManager, CallbackInfo ci) {
        // FocalEngineCore.getInstance() is not null-checked here, so the engine must exist before
        // any TextureManager is constructed.
        f_118468_.forEach(
        		(resource, texture) ->
        		FocalEngineCore.getInstance().getTextureManager().initializeTextureProxy(resource.m_135815_(), new Reference<Integer>(texture.m_117963_())));
    }

}
