/*
 * Once the texture manager finishes construction, walks its texture map and hands each entry to
 * the engine's texture manager, so that each texture has a proxy.
 */
package graphics.continuum.forge120.oldmixin.mc;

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
    /**
     * Shadows the target's texture map so the injection can read its entries directly.
     */
    @Shadow @Final private Map<ResourceLocation, AbstractTexture> f_118468_;

    //Register a texture proxy for every texture present after construction
    @Inject(method = "<init>", at = @At("RETURN"))
    private void registerTextureProxies(ResourceManager resourceLoader, CallbackInfo ci) {
        // Each proxy is keyed by m_135815_ of the location and wraps the value of m_117963_ in a
        // new Reference; FocalEngineCore.getInstance() must already be non-null here.
        f_118468_.forEach((resource, texture) -> FocalEngineCore.getInstance().getTextureManager()
                .initializeTextureProxy(resource.m_135815_(), new Reference<>(texture.m_117963_())));
    }
}
