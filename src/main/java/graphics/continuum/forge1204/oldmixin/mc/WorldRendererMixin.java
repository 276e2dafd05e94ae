/*
 * Redirects four calls inside LevelRenderer. While the engine has a shaderpack loaded, the
 * engine's viewport setup and clearing replace the vanilla and OptiFine behaviour. In renderLevel,
 * the viewport call, the vanilla clear and OptiFine's buffer clear each first check the engine's
 * shaderpack manager. With no pack loaded, the replaced call, or a GlStateManager equivalent, runs
 * with the original arguments. Depth writes for weather follow OptiFine's own shader switch
 * instead.
 */
package graphics.continuum.forge1204.oldmixin.mc;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import graphics.continuum.FocalEngineCore;

import net.minecraft.client.renderer.LevelRenderer;
import net.optifine.Config;
import net.optifine.shaders.Shaders;

import org.lwjgl.opengl.GL11C;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(LevelRenderer.class)
public class WorldRendererMixin {
    @Redirect(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;setViewport(IIII)V", remap = false))
    @Dynamic
    private void setFocalViewport(int vx, int vy, int vw, int vh) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            GlStateManager._colorMask(true, true, true, true);
            GlStateManager._enableCull();
            GlStateManager._enableDepthTest();
            GL11C.glViewport(0, 0, Shaders.renderWidth, Shaders.renderHeight);
        } else {
            Shaders.setViewport(vx, vy, vw, vh);
        }
    }

    /**
     * With a pack loaded, the clear is skipped entirely. Otherwise the same mask and error flag go
     * to GlStateManager._clear.
     */
    @Redirect(method = "renderLevel", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;clear(IZ)V"))
    private void disableMCClear(int mask, boolean getError) {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            GlStateManager._clear(mask, getError);
        }
    }

    /**
     * Uses the same gate as the vanilla clear: OptiFine's render buffer is cleared only when no
     * engine pack is loaded.
     */
    @Redirect(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;clearRenderBuffer()V", remap = false))
    @Dynamic
    private void disableShadersClear() {
        FocalEngineCore modInstance = FocalEngineCore.getInstance();
        if (!modInstance.getShaderpackManager().isAnyShaderpackLoaded()) {
            Shaders.clearRenderBuffer();
        }
    }

    /**
     * Gated on Config.isShaders rather than the engine's shaderpack manager. With OptiFine shaders
     * on, Shaders.isRainDepth decides whether weather writes depth, whatever renderSnowAndRain
     * requested.
     */
    @Redirect(
            method = "renderSnowAndRain",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/RenderSystem;depthMask(Z)V"
            )
    )
    private void focal$overrideWeatherDepthMask(boolean depthMask) {
        if (Config.isShaders()) {
            RenderSystem.depthMask(Shaders.isRainDepth());
        } else {
            RenderSystem.depthMask(depthMask);
        }
    }
}
