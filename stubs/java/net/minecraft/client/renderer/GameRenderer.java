/*
 * Stand-in for Minecraft's GameRenderer (Mojang names, SRG members; getFov and renderLevel as the
 * mixins name them). Not the real game: it holds the camera, getFov answers the options' field of
 * view, and renderLevel ends the world frame with OptiFine's final composite, as OptiFine's
 * renderLevel does.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.optifine.shaders.Shaders;

public class GameRenderer {
	private final Camera mainCamera = new Camera();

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
		return mainCamera;
	}

	private double getFov(Camera camera, float partialTicks, boolean useFovSetting) {
		// Gives the option or 70 alone, without Minecraft's FOV modifiers.
		return useFovSetting ? Minecraft.m_91087_().f_91066_.fov() : 70.0;
	}

	public void renderLevel(float partialTicks, long finishTimeNano, PoseStack poseStack) {
		Shaders.renderCompositeFinal();
	}
}
