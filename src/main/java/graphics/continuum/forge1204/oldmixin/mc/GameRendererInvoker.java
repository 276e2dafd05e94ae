/*
 * Lets other code call GameRenderer's getFov method through a Mixin-generated invoker, passing a
 * camera, partial ticks and the use-FOV-setting flag.
 */
package graphics.continuum.forge1204.oldmixin.mc;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererInvoker {
    @Invoker("getFov")
    double invokeGetFov(Camera camera, float partialTicks, boolean useFovSetting);
}
