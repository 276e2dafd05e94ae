/*
 * Exposes GameRenderer's getFov to other code; callers cast a GameRenderer to this interface and
 * call invokeGetFov.
 */
package graphics.continuum.forge120.oldmixin.mc;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererInvoker {
    @Invoker("getFov")
    double invokeGetFov(Camera camera, float tickDelta, boolean changingFov);
}
