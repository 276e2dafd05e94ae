/*
 * Exposes the private getFov of class_757 as invokeGetFov, which takes a class_4184, a tick delta
 * and a changingFov flag.
 */
package graphics.continuum.fabric1204.mixin.access;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface GameRendererInvoker {
	@Invoker("getFov")
	double invokeGetFov(class_4184 camera, float tickDelta, boolean changingFov);
}
