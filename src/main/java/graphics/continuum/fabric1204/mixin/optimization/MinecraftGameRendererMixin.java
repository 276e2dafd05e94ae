/*
 * Inserts a glFlush into renderLevel of class_757, right before OptiFine's
 * Shaders.renderCompositeFinal call, and changes nothing else. The handler's parameters mirror the
 * target method's arguments, as the injector requires, and none of them are read.
 */
package graphics.continuum.fabric1204.mixin.optimization;

import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class MinecraftGameRendererMixin {


    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;renderCompositeFinal()V", shift = At.Shift.BEFORE, remap = false))
    @Dynamic
    private void focal$flushWorldRender(float pPartialTicks, long pFinishTimeNano, class_4587 pPoseStack, CallbackInfo ci) {
        GL46C.glFlush(); // flush pending world rendering before OptiFine's final composite pass
    }
}
