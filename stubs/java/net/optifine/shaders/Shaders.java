/* Stand-in for OptiFine's Shaders. Not the real OptiFine. */
package net.optifine.shaders;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.optifine.shaders.config.ShaderOption;

import org.lwjgl.BufferUtils;

public class Shaders {
	public static boolean isRenderingWorld;
	public static float configRenderResMul;
	public static Program ProgramTerrainCutout;
	private static IShaderPack shaderPack;
	static float[] sunPosition;
	static float[] moonPosition;
	static float[] shadowLightPosition;
	static final FloatBuffer modelView = BufferUtils.createFloatBuffer(16);
	static ShadersFramebuffer sfb;
	static int usedShadowColorBuffers;
	static int usedShadowDepthBuffers;
	static int usedDepthBuffers;

	public static void beginRender(Minecraft minecraft, Camera camera, float partialTicks, long finishTimeNano) {
	}

	public static void renderComposites(ShadersFramebuffer framebuffer, Program[] programs, boolean renderFinal, ICustomTexture[] customTextures) {
	}

	public static void renderFinal() {
	}

	public static void renderCompositeFinal() {
	}

	public static void useProgram(Program program) {
	}

	public static void loadShaderPack() {
	}

	public static ArrayList<String> listOfShaders() {
		return null;
	}

	public static IShaderPack getShaderPack(String name) {
		return null;
	}

	public static void setShaderPack(String name) {
	}

	public static void uninit() {
	}

	public static void setCamera(PoseStack poseStack, Camera camera, float partialTicks) {
	}

	public static void setCameraShadow(PoseStack poseStack, Camera camera, float partialTicks) {
	}

	public static void endWater() {
	}

	public static void preWater() {
	}

	public static void setEntityColor(float r, float g, float b, float a) {
	}

	public static void setupShadowFrameBuffer() {
	}

	public static int createFragShader(Program program, String filename) {
		return 0;
	}

	public static ShaderOption[] getShaderPackOptions() {
		return null;
	}

	public static ShaderOption[] getChangedOptions(ShaderOption[] options) {
		return null;
	}
}
