/*
 * Stand-in for OptiFine's ShadersRender, as OptiFine has it on Forge (stubs/fabric holds the
 * Fabric one). Not the real OptiFine: it makes only the calls the mixins hook.
 */
package net.optifine.shaders;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30C;

public class ShadersRender {
	/**
	 * The shadow pass: the shadow view is set on the shadow framebuffer, then the depth drawn
	 * there is copied into the second shadow depth texture.
	 */
	public static void renderShadowMap(GameRenderer gameRenderer, Camera camera, int pass, float partialTicks, long finishTimeNano) {
		Shaders.setCameraShadow(new PoseStack(), camera, partialTicks);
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
