/*
 * Takes over ForgeConfigSpec.ConfigValue.get() from its start and cancels it with its own result
 * on every path. While the owning spec has no child config, the default supplier's value is
 * returned. After that the raw value is read through the getRaw invoker, either on every call when
 * USE_CACHES is false or once into cachedValue when it is true.
 */
package graphics.continuum.forge1204.mixin.patches;

import com.electronwill.nightconfig.core.Config;

import java.util.List;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ForgeConfigSpec.ConfigValue.class)
public abstract class ForgeConfigSpecMixin<T> {
    @Shadow
    private ForgeConfigSpec spec;

    @Final
    @Shadow
    private Supplier<T> defaultSupplier;

    @Shadow
    private T cachedValue;

    @Final
    @Shadow
    private static boolean USE_CACHES;

    @Final
    @Shadow
    private List<String> path;

    @Invoker("getRaw")
    protected abstract T invokeGetRaw(Config config, List<String> path, Supplier<T> defaultSupplier);

    @Inject(at = @At("HEAD"), method = "get()Ljava/lang/Object;", cancellable = true, remap = false)
    private void getDefaultBeforeLoad(CallbackInfoReturnable<T> cir) {
        final Config childConfig = ((ForgeChildConfigAccessor) spec).accessor$getChildConfig();
        // Config not loaded yet: fall back to the default value
        if (childConfig == null) {
            cir.setReturnValue(defaultSupplier.get());
            return;
        }

        // A null cachedValue means not read yet, so a value that reads back as null is read again
        // on each call.
        if (USE_CACHES && cachedValue == null) {
            cachedValue = invokeGetRaw(childConfig, path, defaultSupplier);
        } else if (!USE_CACHES) {
            cir.setReturnValue(invokeGetRaw(childConfig, path, defaultSupplier));
            return;
        }

        // Reached only with caching on; returns the value stored now or on an earlier call.
        cir.setReturnValue(cachedValue);
    }
}
