package graphics.continuum.fabric120.mixin.optimization;

import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects into {@code renderLevel} to call {@link GL46C#glFlush()} after rendering
 * the world.
 *
 */
@Mixin(class_757.class)
public class MinecraftGameRendererMixin {

    /**
     * Injects before the final composite pass.
     *
     * @param pPartialTicks tick delta
     * @param pFinishTimeNano nanos remaining
     * @param pPoseStack rendering pose stack
     * @param ci callback info, unused
     */
    @Inject(method = "renderLevel",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;renderCompositeFinal()V",
            shift = At.Shift.BEFORE, remap = false))
    @Dynamic
    private void focal$flushWorldRender(float pPartialTicks, long pFinishTimeNano, class_4587 pPoseStack, CallbackInfo ci){
        // Force driver to process
        GL46C.glFlush();
    }
}
