/*
 * Lets code cast a class_757 instance to this interface and call its getFov method; the in-game
 * uniform updater uses it for cameraFov.
 */
package graphics.continuum.fabric120.mixin.access;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface GameRendererInvoker {
    @Invoker("getFov")
    double invokeGetFov(class_4184 camera, float tickDelta, boolean changingFov);

}
