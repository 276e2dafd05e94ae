/*
 * Adds Focal Engine shaderpacks to OptiFine's pack list and hands OptiFine a bridged pack when one
 * of them is requested by name. Both handlers rescan the ShaderpackManager of the FocalEngineCore
 * singleton first, so the names listed and the packs returned come from the same up-to-date scan.
 */
package graphics.continuum.forge120.mixin.render;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.forge120.optifine.OptiFineBridgedShaderpack;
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
 * Ensure that Focal Engine shaderpacks show up properly in the Optifine shaderpack GUI.<br>
 * <br>
 * (This just adds Focal shaderpacks to the list of Optifine shaderpacks.)
 *
 * @see OptiFineBridgedShaderpack
 */
@Mixin(Shaders.class)
public class FocalEngineOptifineBridge {

    /**
     * Runs just before the first Collections.sort in listOfShaders, so Focal names are sorted
     * together with OptiFine's own entries; CAPTURE_FAILHARD makes the mixin fail to apply if the
     * local list variable cannot be captured as listDir.
     */
    @Inject(
            method = "Lnet/optifine/shaders/Shaders;listOfShaders()Ljava/util/ArrayList;",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/Collections;sort(Ljava/util/List;Ljava/util/Comparator;)V",
                    ordinal = 0,
                    shift = At.Shift.BEFORE
            ),
            remap = false,
            locals = LocalCapture.CAPTURE_FAILHARD
    )
    @Dynamic("Optifine")
    private static void focal$addToShaderList(CallbackInfoReturnable<ArrayList> cir, ArrayList<String> listDir) {
        FocalEngineCore focalEngine = FocalEngineCore.getInstance();
        ShaderpackManager shaderpackManager = focalEngine.getShaderpackManager();

        // Rescanning first means packs added or removed since the last scan show up correctly in
        // the list.
        shaderpackManager.rescan();
        listDir.addAll(shaderpackManager.getInjectedNames());
    }

    /**
     * If the name of the requested shaderpack matches one we loaded, return the bridged shaderpack instead.
     */
    @Inject(
            method = "getShaderPack(Ljava/lang/String;)Lnet/optifine/shaders/IShaderPack;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    @Dynamic("Optifine")
    private static void focal$bridgeShaderpacks(String name, CallbackInfoReturnable<IShaderPack> cir) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();

        // Returning here leaves OptiFine to do its normal lookup.
        if(focalEngineCore == null)return;

        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();

        shaderpackManager.rescan();

        // A null result means the name is not a Focal pack, so OptiFine's own lookup runs
        // unchanged.
        IShaderPack bridged = OptiFineBridgedShaderpack.getOptiFineBridge(name);
        if(bridged != null) {
            // The cast assumes every non-null result from getOptiFineBridge is an
            // OptiFineBridgedShaderpack.
            FocalShaderpackBase shaderpack = ((OptiFineBridgedShaderpack) bridged).getBridged();
            // The Focal pack is created and its config folder extracted before OptiFine receives
            // the bridge.
            shaderpack.create();
            shaderpack.extractConfigFolder();

            // Setting the return value and cancelling skips the rest of getShaderPack, so OptiFine
            // never tries to open the name as one of its own packs.
            cir.setReturnValue(bridged);
            cir.cancel();
        }
    }
}
