/*
 * Exposes GameRenderer's non-public getFov so callers can read the field of view for a camera,
 * partial tick and FOV-setting flag.
 */
package graphics.continuum.forge1204.mixin.access;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererInvoker {

    @Invoker("getFov")
    double invokeGetFov(Camera activeRenderInfoIn, float partialTicks, boolean useFOVSetting);

}
