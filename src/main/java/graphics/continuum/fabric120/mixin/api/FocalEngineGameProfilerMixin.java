/*
 * Routes FocalEngineGameProfiler's static push, pop and popPush to the profiler from
 * class_310.method_1551().method_16011(), calling method_15396, method_15407 and method_15405
 * respectively. Each call fetches the profiler again, so nothing is cached between calls.
 */
package graphics.continuum.fabric120.mixin.api;

import graphics.continuum.impl.api.game.FocalEngineGameProfiler;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(value = FocalEngineGameProfiler.class)
public class FocalEngineGameProfilerMixin {

    /**
     * @reason Overwritten to implement
     */
    @Overwrite(remap = false)
    public static void push(String name) {
        class_310.method_1551().method_16011().method_15396(name);
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite(remap = false)
    public static void pop() {
        class_310.method_1551().method_16011().method_15407();
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite(remap = false)
    public static void popPush(String name) {
        class_310.method_1551().method_16011().method_15405(name);
    }
}
