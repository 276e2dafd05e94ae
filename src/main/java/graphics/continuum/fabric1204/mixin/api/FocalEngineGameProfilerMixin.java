/*
 * Forwards push, pop and popPush one to one to method_15396, method_15407 and method_15405 on the
 * method_16011 object of class_310.method_1551(). It keeps no state of its own.
 */
package graphics.continuum.fabric1204.mixin.api;

import graphics.continuum.impl.api.game.FocalEngineGameProfiler;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(FocalEngineGameProfiler.class)
public class FocalEngineGameProfilerMixin {
	@Overwrite(remap = false)
	public static void push(String name) {
		class_310.method_1551().method_16011().method_15396(name);
	}

    @Overwrite(remap = false)
    public static void pop() {
        class_310.method_1551().method_16011().method_15407();
    }

    @Overwrite(remap = false)
    public static void popPush(String name) {
        class_310.method_1551().method_16011().method_15405(name);
    }
}
