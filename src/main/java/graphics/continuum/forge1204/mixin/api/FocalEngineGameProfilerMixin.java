/*
 * Overwrites FocalEngineGameProfiler's push, pop and popPush so each forwards at once, keeping no
 * state of its own, to a method on the object reached through the same Minecraft call chain; push
 * and popPush pass the section name through unchanged.
 */
package graphics.continuum.forge1204.mixin.api;

import graphics.continuum.impl.api.game.FocalEngineGameProfiler;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(FocalEngineGameProfiler.class)
public class FocalEngineGameProfilerMixin {
    /**
     * @reason Manages profiler push stuff
     */
    @Overwrite(remap = false)
    public static void push(String name) {
            Minecraft.m_91087_().m_91307_().m_6180_(name);
    }

    /**
     * @reason Manages profiler pop stuff
     */
    @Overwrite(remap = false)
    public static void pop() {
            Minecraft.m_91087_().m_91307_().m_7238_();
    }

    /**
     * @reason Manages profiler popPush stuff
     */
    @Overwrite(remap = false)
    public static void popPush(String name) {
            Minecraft.m_91087_().m_91307_().m_6182_(name);
    }
}
