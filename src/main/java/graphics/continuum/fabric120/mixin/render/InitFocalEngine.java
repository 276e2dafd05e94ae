/*
 * Mixin that mirrors OptiFine's shader pack choice into the engine's ShaderpackManager each time
 * OptiFine finishes loading a pack.
 */
package graphics.continuum.fabric120.mixin.render;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.fabric120.optifine.OptiFineBridgedShaderpack;
import graphics.continuum.shaderpack.ShaderpackManager;

import net.optifine.shaders.IShaderPack;
import net.optifine.shaders.Shaders;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Shaders.class)
public class InitFocalEngine {

    /**
     * Shadow of OptiFine's current pack field.
     */
    @Shadow(remap = false)
    private static @Dynamic IShaderPack shaderPack;

    /**
     * At TAIL, shaderPack already holds the pack OptiFine just loaded.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;loadShaderPack()V",
            at = @At(
                    "TAIL"
            ),
            remap = false
    )
    @Dynamic
    private static void focal$loadContinuumPackIfSelected(CallbackInfo ci) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        // A missing core or manager returns silently and leaves OptiFine's load untouched.
        if (focalEngineCore == null)
            return;
        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        if (shaderpackManager == null)
            return;
        // A bridged pack is loaded by name in the manager; OptiFine's own packs, and a null
        // shaderPack since instanceof is false on null, instead call loadShaderpack with a null
        // name and false.
        if (shaderPack instanceof OptiFineBridgedShaderpack) {
            shaderpackManager.loadShaderpack(shaderPack.getName(), true);
        } else {
            shaderpackManager.loadShaderpack(null, false);
        }
    }
}
