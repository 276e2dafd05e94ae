/*
 * Once OptiFine finishes loading its selected shaderpack, Focal's ShaderpackManager is brought in
 * line with it. A bridged Focal pack is loaded by name; any other selection loads nothing on the
 * Focal side.
 */
package graphics.continuum.forge120.mixin.render;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.forge120.optifine.OptiFineBridgedShaderpack;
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
     * OptiFine's currently selected pack, already set when the TAIL hook runs.
     */
    @Dynamic("Optifine")
    @Shadow(remap = false)
    private static IShaderPack shaderPack;

    /**
     * If our shaderpack is the one currently selected, then initiate our shaderpack
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;loadShaderPack()V",
            at = @At("TAIL"),
            remap = false
    )
    @Dynamic("Optifine")
    private static void focal$loadContinuumPackIfSelected(CallbackInfo ci)
    {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        // If the core or its manager is not ready yet, Focal state is left untouched.
        if(focalEngineCore == null)return;

        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        if(shaderpackManager == null)return;

        if(shaderPack instanceof OptiFineBridgedShaderpack)
        {
            shaderpackManager.loadShaderpack(shaderPack.getName(), true);
        }
        else {
            // Any selection that is not a bridged pack, including OptiFine's own packs, loads no
            // Focal pack.
            shaderpackManager.loadShaderpack(null, false);
        }
    }
}
