/*
 * Overwrites the three static hooks of FocalEngineGameProfiler so each one forwards straight to
 * the object returned by m_91307_(), passing the section name through unchanged and keeping no
 * state here.
 */
package graphics.continuum.forge120.mixin.api;

import graphics.continuum.impl.api.game.FocalEngineGameProfiler;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(FocalEngineGameProfiler.class)
public class FocalEngineGameProfilerMixin {

    @Overwrite(remap = false)
    public static void push(String name) {
        Minecraft.m_91087_().m_91307_().m_6180_(name);
    }

    @Overwrite(remap = false)
    public static void pop() {
        Minecraft.m_91087_().m_91307_().m_7238_();
    }

    @Overwrite(remap = false)
    public static void popPush(String name) {
        Minecraft.m_91087_().m_91307_().m_6182_(name);
    }
}
