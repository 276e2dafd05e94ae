/*
 * Stand-in for OptiFine's ShadersRender, as OptiFine has it on Fabric, where it is remapped to
 * intermediary names. Not the real OptiFine: it makes only the calls the mixins hook. It comes
 * before stubs/java's Forge one on the class path when the game runs on Fabric.
 */
package net.optifine.shaders;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30C;

public class ShadersRender {
	/**
	 * The shadow pass: the shadow view is set on the shadow framebuffer, then the depth drawn
	 * there is copied into the second shadow depth texture.
	 */
	public static void renderShadowMap(class_757 gameRenderer, class_4184 camera, int pass, float partialTicks, long finishTimeNano) {
		Shaders.setCameraShadow(new class_4587(), camera, partialTicks);
		Shaders.sfb.bindFramebuffer();
		if (Shaders.usedShadowDepthBuffers > 1) {
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, Shaders.sfb.depthTextures.get(1));
			GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, Shaders.shadowMapWidth, Shaders.shadowMapHeight);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
		}
		GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, 0);
	}

	public static void beginTerrainCutout() {
		Shaders.useProgram(Shaders.ProgramTerrainCutout);
	}

	public static void beginTerrainCutoutMipped() {
		Shaders.useProgram(Shaders.ProgramTerrainCutout);
	}
}
