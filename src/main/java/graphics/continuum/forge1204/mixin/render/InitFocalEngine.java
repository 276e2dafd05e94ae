package graphics.continuum.forge1204.mixin.render;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.forge1204.optifine.OptiFineBridgedShaderpack;
import graphics.continuum.shaderpack.ShaderpackManager;

import net.optifine.shaders.IShaderPack;
import net.optifine.shaders.Shaders;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Loads the selected Continuum shaderpack after OptiFine has loaded its shaderpack.
 */
@Mixin(Shaders.class)
public class InitFocalEngine {

    /**
     * OptiFine's currently selected pack, read after it finishes loading.
     */
    @Shadow(remap = false)
    @Dynamic
    private static IShaderPack shaderPack;

    /**
     * Runs at the end of loadShaderPack, so the choice follows whatever OptiFine just selected.
     */
    @Dynamic
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;loadShaderPack()V",
            at = @At("TAIL"),
            remap = false
    )
    private static void focal$loadContinuumPackIfSelected(CallbackInfo ci) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        if (focalEngineCore == null) {
            //OptiForge may not have been initialised yet if OptiFine's shaderpack manager is loaded early on.
            return;
        }
        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        if (shaderpackManager == null) {
            //OptiForge may not have been initialised yet if OptiFine's shaderpack manager is loaded early on.
            return;
        }

        // If OptiFine selected a bridged pack, the matching Continuum pack is loaded by name.
        // Otherwise null/false is passed, which is taken to mean no Continuum pack, so a pack left
        // over from an earlier selection does not stay active.
        if (shaderPack instanceof OptiFineBridgedShaderpack) {
            shaderpackManager.loadShaderpack(shaderPack.getName(), true);
        } else {
            shaderpackManager.loadShaderpack(null, false);
        }
    }

}
