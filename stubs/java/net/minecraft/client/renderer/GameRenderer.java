/* Stand-in for Minecraft's GameRenderer (Mojang names, SRG members; getFov and renderLevel as the mixins name them). Not the real game. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;

public class GameRenderer {
	public static Object m_172811_() {
		return null;
	}

	public static Object m_172817_() {
		return null;
	}

	public static Object m_172820_() {
		return null;
	}

	public Camera m_109153_() {
		return null;
	}

	private double getFov(Camera camera, float partialTicks, boolean useFovSetting) {
		return 0;
	}

	public void renderLevel(float partialTicks, long finishTimeNano, PoseStack poseStack) {
	}
}
