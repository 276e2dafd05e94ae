/*
 * Mixes into OptiFine's Shaders class so that packs from Continuum's shaderpack manager show up in
 * OptiFine's pack list and can be chosen there. The list hook appends the injected names, and the
 * lookup hook returns a bridged pack in place of OptiFine's own when the name matches. Both hooks
 * rescan the manager first, so they see packs added since the last scan.
 */
package graphics.continuum.forge1204.mixin.render;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.forge1204.optifine.OptiFineBridgedShaderpack;
import graphics.continuum.shaderpack.FocalShaderpackBase;
import graphics.continuum.shaderpack.ShaderpackManager;

import java.util.ArrayList;

import net.optifine.shaders.IShaderPack;
import net.optifine.shaders.Shaders;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * Hacks into OptiFine's shaderpack manager to add shaderpacks loaded by FocalEngine
 */
@Mixin(Shaders.class)
public class FocalEngineOptifineBridge {

    /**
     * Runs just before the first Collections.sort call in listOfShaders and captures the local
     * list, so the injected names are sorted along with OptiFine's. CAPTURE_FAILHARD makes the
     * mixin fail if the captured locals no longer match this signature.
     */
    @Dynamic
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;listOfShaders()Ljava/util/ArrayList;",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/Collections;sort(Ljava/util/List;Ljava/util/Comparator;)V",
                    shift = At.Shift.BEFORE,
                    ordinal = 0
            ),
            remap = false,
            locals = LocalCapture.CAPTURE_FAILHARD
    )
    private static void focal$addToShaderList(CallbackInfoReturnable<ArrayList> cir, ArrayList<String> listDir) {
        FocalEngineCore focalEngine = FocalEngineCore.getInstance();
        ShaderpackManager shaderpackManager = focalEngine.getShaderpackManager();
        // The rescan comes before the names are read, so newly added packs are listed.
        shaderpackManager.rescan();
        listDir.addAll(shaderpackManager.getInjectedNames());
    }

    @Dynamic
    @Inject(
            method = "getShaderPack(Ljava/lang/String;)Lnet/optifine/shaders/IShaderPack;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void focal$bridgeShaderpacks(String name, CallbackInfoReturnable<IShaderPack> cir) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        if (focalEngineCore == null) {
            return; //cannot edit the shaders this early into initialisation.
        }
        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        shaderpackManager.rescan();
        // A null result lets the call fall through to OptiFine's own lookup.
        IShaderPack bridged = OptiFineBridgedShaderpack.getOptiFineBridge(name);
        if (bridged != null) {
            FocalShaderpackBase shaderpack = ((OptiFineBridgedShaderpack) bridged).getBridged();
            // The pack is created and its config folder extracted before OptiFine receives the
            // bridge.
            shaderpack.create();

            shaderpack.extractConfigFolder();
            // Setting the return value and cancelling skips the rest of OptiFine's getShaderPack
            // body.
            cir.setReturnValue(bridged);
            cir.cancel();
        }
    }

}
