/*
 * After OptiFine's loadShaderPack finishes, this hook reads the pack OptiFine just selected and
 * passes it on to Continuum's pack manager: the pack's name when it is a bridged Continuum pack,
 * or a null name when it is not.
 */
package graphics.continuum.fabric1204.mixin.render;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.fabric1204.optifine.OptiFineBridgedShaderpack;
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
     * Shadows OptiFine's private static pack field; because the hook runs at TAIL, it sees the
     * value loadShaderPack assigned.
     */
    @Shadow(remap = false)
    @Dynamic
    private static IShaderPack shaderPack;

    @Inject(method = "Lnet/optifine/shaders/Shaders;loadShaderPack()V", at = @At("TAIL"),
        remap = false)
    @Dynamic
    private static void focal$loadContinuumPackIfSelected(CallbackInfo ci) {
        // Load the selected pack through Continuum if it is a bridged one,
        // otherwise clear the Continuum pack.
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        // If the core or its manager is missing, the sync is skipped and OptiFine's own load is
        // unaffected.
        if (focalEngineCore == null) return;

        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        if (shaderpackManager == null) return;

        if (shaderPack instanceof OptiFineBridgedShaderpack) {
            // Bridged instances come from the getShaderPack hook for Continuum names; only this
            // branch passes true.
            shaderpackManager.loadShaderpack(shaderPack.getName(), true);
        } else {
            shaderpackManager.loadShaderpack(null, false);
        }
    }

}
