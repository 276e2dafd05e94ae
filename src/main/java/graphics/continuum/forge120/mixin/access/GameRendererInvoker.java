/*
 * Exposes GameRenderer's private getFov through a Mixin invoker; the in-game uniform update casts
 * the renderer to this interface to read cameraFov.
 */
package graphics.continuum.forge120.mixin.access;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererInvoker {

    @Invoker("getFov")
    double invokeGetFov(Camera camera, float tickDelta, boolean changingFov);
}
