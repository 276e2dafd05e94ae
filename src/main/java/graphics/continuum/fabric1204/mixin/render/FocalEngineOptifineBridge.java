package graphics.continuum.fabric1204.mixin.render;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.fabric1204.optifine.OptiFineBridgedShaderpack;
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
 * Mixin into OptiFine's Shaders class, so the bridged Continuum packs appear in and load through
 * OptiFine's own shader list and pack lookup.
 */
@Mixin(Shaders.class)
public class FocalEngineOptifineBridge {

    /**
     * Inject before
     * {@link net.optifine.shaders.Shaders#listOfShaders()} sorts the
     * shader list, to inject our custom shaders.
     *
     * @param cir     return value
     * @param listDir the shader list being built
     */
    @Inject(method = "Lnet/optifine/shaders/Shaders;listOfShaders()Ljava/util/ArrayList;",
        at = @At(
            value = "INVOKE",
            target = "Ljava/util/Collections;sort(Ljava/util/List;Ljava/util/Comparator;)V",
            shift = At.Shift.BEFORE,
            ordinal = 0
        ),
        remap = false,
        locals = LocalCapture.CAPTURE_FAILHARD)
    @Dynamic
    private static void focal$addToShaderList(CallbackInfoReturnable<ArrayList> cir,
                                              ArrayList<String> listDir) {
        // No null check on the core instance here, unlike the other hooks, so this assumes
        // Continuum is initialised before OptiFine first lists shaders.
        FocalEngineCore focalEngine = FocalEngineCore.getInstance();
        ShaderpackManager shaderpackManager = focalEngine.getShaderpackManager();
        // Rescanning first keeps the injected names in step with the packs currently on disk each
        // time OptiFine lists shaders.
        shaderpackManager.rescan();

        // Added before the sort call, so injected names are ordered together with OptiFine's own
        // entries; names already in the list are not deduplicated here.
        listDir.addAll(shaderpackManager.getInjectedNames());
    }

    /**
     * Return the currently selected pack to be
     * OptiFine loaded, if it is actually a
     * Continuum shaderpack.
     *
     * @param name the shaderpack name
     * @param cir  return value
     */
    @Inject(method = "getShaderPack(Ljava/lang/String;)Lnet/optifine/shaders/IShaderPack;",
        at = @At("HEAD"),
        cancellable = true,
        remap = false)
    @Dynamic
    private static void focal$bridgeShaderpacks(String name, CallbackInfoReturnable<IShaderPack> cir) {
        FocalEngineCore focalEngineCore = FocalEngineCore.getInstance();
        // Without a core instance the head returns normally and OptiFine resolves the name itself.
        if (focalEngineCore == null) return;

        ShaderpackManager shaderpackManager = focalEngineCore.getShaderpackManager();
        shaderpackManager.rescan();

        // Look up a bridged Continuum pack for the given name

        IShaderPack bridged =
            OptiFineBridgedShaderpack.
                getOptiFineBridge(name);

        // A null bridge means the name is not a Continuum pack, so OptiFine's own lookup runs
        // unchanged.
        if (bridged != null) {
            // Pre-emptively load the shaderpack
            FocalShaderpackBase shaderpack =
                ((OptiFineBridgedShaderpack) bridged).getBridged();
            // Creating the pack and extracting its config folder before returning lets OptiFine
            // read options from the bridged pack as soon as it gets it.
            shaderpack.create();
            shaderpack.extractConfigFolder();

            cir.setReturnValue(bridged);
            // Cancelling skips OptiFine's own lookup so the bridged pack is the one returned.
            cir.cancel();
        }
    }

}
