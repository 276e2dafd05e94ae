/* Stand-in for Minecraft's RenderSystem. Not the real game. */
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class RenderSystem {
	private static final Matrix4f projectionMatrix = new Matrix4f();

	public static void enableDepthTest() {
	}

	public static void disableDepthTest() {
	}

	public static void enableBlend() {
	}

	public static void disableBlend() {
	}

	public static void defaultBlendFunc() {
	}

	/** Takes a supplier of either loader's shader type (Mojang or intermediary names). */
	public static void setShader(Supplier<?> shader) {
	}

	public static void setShaderTexture(int unit, ResourceLocation texture) {
	}

	/** The same with the Fabric variants' texture location (intermediary names). */
	public static void setShaderTexture(int unit, class_2960 texture) {
	}

	public static void setShaderColor(float r, float g, float b, float a) {
	}

	/**
	 * This stub always gives the identity matrix, where the game gives the one last set.
	 */
	public static Matrix4f getProjectionMatrix() {
		return projectionMatrix;
	}
}
