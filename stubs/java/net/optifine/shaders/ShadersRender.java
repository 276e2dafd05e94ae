/* Stand-in for OptiFine's ShadersRender. Not the real OptiFine: it makes only the calls the mixins hook. */
package net.optifine.shaders;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.lwjgl.opengl.GL11;

public class ShadersRender {
	public static void renderShadowMap(GameRenderer gameRenderer, Camera camera, int pass, float partialTicks, long finishTimeNano) {
		GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, 1, 1);
	}

	public static void beginTerrainCutout() {
		Shaders.useProgram(Shaders.ProgramTerrainCutout);
	}

	public static void beginTerrainCutoutMipped() {
		Shaders.useProgram(Shaders.ProgramTerrainCutout);
	}
}
