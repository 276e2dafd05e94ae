/* Stand-in for OptiFine's ShadersRender. Not the real OptiFine. */
package net.optifine.shaders;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

public class ShadersRender {
	public static void renderShadowMap(GameRenderer gameRenderer, Camera camera, int pass, float partialTicks, long finishTimeNano) {
	}

	public static void beginTerrainCutout() {
	}

	public static void beginTerrainCutoutMipped() {
	}
}
