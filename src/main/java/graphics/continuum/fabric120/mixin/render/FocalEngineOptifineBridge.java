/*
 * Mixin into OptiFine's Shaders class that lets packs owned by the engine's ShaderpackManager
 * appear in OptiFine's pack list and be chosen by name. When OptiFine builds its list of shader
 * names, the manager rescans and its injected names are appended before the list is sorted. When
 * OptiFine resolves a pack by name, a bridged wrapper for that name is prepared and returned in
 * place of OptiFine's own lookup. Both hooks rescan first, so they see the manager's current pack
 * set.
 */
package graphics.continuum.fabric120.mixin.render;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.fabric120.optifine.OptiFineBridgedShaderpack;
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

@Mixin(Shaders.class)
public class FocalEngineOptifineBridge {

    /**
     * Injected just before the first Collections.sort call, so the appended names are sorted with
     * OptiFine's own; CAPTURE_FAILHARD makes the injection fail outright if the listDir local
     * cannot be captured.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;listOfShaders()Ljava/util/ArrayList;",
            at = @At(
                    target = "Ljava/util/Collections;sort(Ljava/util/List;Ljava/util/Comparator;)V",
                    shift = At.Shift.BEFORE,
                    value = "INVOKE",
                    ordinal = 0
            ),
            remap = false,
            locals = LocalCapture.CAPTURE_FAILHARD
    )
    @Dynamic
    private static void focal$addToShaderList(CallbackInfoReturnable<ArrayList> cir, ArrayList<String> listDir) {
        FocalEngineCore focalEngine = FocalEngineCore.getInstance();
        ShaderpackManager shaderpackManager = focalEngine.getShaderpackManager();
        // Rescanning first keeps the injected names in step with the packs the manager can
        // currently find.
        shaderpackManager.rescan();
        listDir.addAll(shaderpackManager.getInjectedNames());
    }

    /**
     * Runs at HEAD and is cancellable, so a bridged result skips OptiFine's own lookup entirely.
     */
    @Inject(
            method = "getShaderPack(Ljava/lang/String;)Lnet/optifine/shaders/IShaderPack;",
            at = @At(
                    value = "HEAD"
            ),
            cancellable = true,
            remap = false
    )
    @Dynamic
    private static void focal$bridgeShaderpacks(String name, CallbackInfoReturnable<IShaderPack> cir) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        // Without a core instance the method returns without setting a value, and OptiFine
        // resolves the name itself.
        if (focalEngineCore == null)
            return;
        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        shaderpackManager.rescan();
        // A null result means the name is not bridged, and OptiFine's lookup proceeds.
        var bridged = OptiFineBridgedShaderpack.getOptiFineBridge(name);
        if (bridged != null) {
            // The cast to OptiFineBridgedShaderpack is what exposes getBridged on the returned
            // pack.
            FocalShaderpackBase shaderpack = ((OptiFineBridgedShaderpack) bridged).getBridged();
            // The pack is created and its config folder extracted before OptiFine receives it.
            shaderpack.create();
            shaderpack.extractConfigFolder();
            cir.setReturnValue(bridged);
            cir.cancel();
        }
    }
}
