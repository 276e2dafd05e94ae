/*
 * Stand-in for OptiFine's Shaders. Not the real OptiFine: it renders nothing of its own. It keeps
 * the selected pack and its options, and its methods make the calls that the mixins hook:
 * beginRender starts the world frame (and sets up a newly selected pack first, as OptiFine does
 * after a selection: its options, each program's shaders, then the shadow framebuffer),
 * setCamera takes the view and places the sun and the moon by the level's day time,
 * renderComposites ends the frame through renderFinal, useProgram sets a program's draw buffers.
 */
package net.optifine.shaders;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.optifine.shaders.config.ShaderOption;
import net.optifine.shaders.config.ShaderPackParser;
import net.optifine.shaders.uniform.ShaderUniform4f;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL43;

public class Shaders {
	public static boolean isRenderingWorld;
	public static float configRenderResMul = 1.0f;
	public static Program ProgramTerrainCutout = new Program("gbuffers_terrain_cutout");
	private static IShaderPack shaderPack;
	private static String currentShaderName;
	private static boolean isShaderPackInitialized;
	private static ShaderOption[] shaderPackOptions;
	private static final Map<String, ShaderOption[]> optionsByPack = new HashMap<>();
	private static final ShaderUniform4f uniform_entityColor = new ShaderUniform4f();
	public static float[] sunPosition = new float[4];
	static float[] moonPosition = new float[4];
	static float[] shadowLightPosition = new float[4];
	static final FloatBuffer modelView = BufferUtils.createFloatBuffer(16);
	public static ShadersFramebuffer sfb;
	public static boolean hasShadowMap;
	static int shadowMapWidth = 1024;
	static int shadowMapHeight = 1024;
	static int usedShadowColorBuffers;
	static int usedShadowDepthBuffers;
	static int usedDepthBuffers;

	public static void beginRender(Minecraft minecraft, Camera camera, float partialTicks, long finishTimeNano) {
		beginRender();
	}

	/** The same hook as OptiFine has it on Fabric, where its names are intermediary. */
	public static void beginRender(class_310 minecraft, class_4184 camera, float partialTicks, long finishTimeNano) {
		beginRender();
	}

	private static void beginRender() {
		if (!isShaderPackInitialized) {
			loadShaderPack();
			if (shaderPack != null) {
				init();
			}
			isShaderPackInitialized = true;
		}
		isRenderingWorld = true;
	}

	/** Sets up the loaded pack: each program's shaders, then the shadow framebuffer that they use. */
	private static void init() {
		usedShadowColorBuffers = 0;
		usedShadowDepthBuffers = 0;
		usedDepthBuffers = 0;
		createFragShader(ProgramTerrainCutout, "/shaders/" + ProgramTerrainCutout.getName() + ".fsh");
		setupShadowFrameBuffer();
	}

	public static void renderComposites(ShadersFramebuffer framebuffer, Program[] programs, boolean renderFinal, ICustomTexture[] customTextures) {
		if (renderFinal) {
			renderFinal();
		}
	}

	public static void renderFinal() {
		isRenderingWorld = false;
	}

	public static void renderCompositeFinal() {
		renderComposites(sfb, new Program[0], true, new ICustomTexture[0]);
	}

	public static void useProgram(Program program) {
		int index = 0;
		DrawBuffers drawBuffers = program.getDrawBuffers();
		GlState.setDrawBuffers(drawBuffers);
	}

	public static void loadShaderPack() {
		shaderPack = currentShaderName == null ? null : getShaderPack(currentShaderName);
		// A pack's options are read once; the values set on the option screen stay, as OptiFine
		// keeps them in the pack's option file.
		shaderPackOptions = shaderPack == null ? null : optionsByPack.computeIfAbsent(currentShaderName,
				name -> ShaderPackParser.parseShaderPackOptions(shaderPack, new String[0], new ArrayList<>()));
	}

	/** The folders and zips of the shaderpacks folder, which is made when missing. */
	public static ArrayList<String> listOfShaders() {
		ArrayList<String> listDir = new ArrayList<>();
		File shaderpacks = new File("shaderpacks");
		shaderpacks.mkdirs();
		String[] names = shaderpacks.list((dir, name) -> new File(dir, name).isDirectory() || name.endsWith(".zip"));
		if (names != null) {
			Collections.addAll(listDir, names);
		}
		Collections.sort(listDir, String.CASE_INSENSITIVE_ORDER);
		return listDir;
	}

	/** OptiFine's own packs are not read by this stand-in. */
	public static IShaderPack getShaderPack(String name) {
		return null;
	}

	public static void setShaderPack(String name) {
		currentShaderName = name;
	}

	public static void uninit() {
		isShaderPackInitialized = false;
	}

	public static void setCamera(PoseStack poseStack, Camera camera, float partialTicks) {
		setCamera(poseStack.m_85850_().m_252922_(), Minecraft.m_91087_().f_91073_.m_46468_());
	}

	public static void setCamera(class_4587 poseStack, class_4184 camera, float partialTicks) {
		setCamera(poseStack.method_23760().method_23761(), class_310.method_1551().field_1687.method_8532());
	}

	/**
	 * The view becomes the model view, and the sun and the moon take their places in it, 100 blocks
	 * away: the sun turns about the x axis once a day, straight up at noon (day time 6000); the
	 * moon is opposite; shadows follow whichever of the two is up.
	 */
	private static void setCamera(Matrix4f view, long dayTime) {
		view.get(modelView);
		double angle = 2 * Math.PI * (dayTime % 24000 - 6000) / 24000.0;
		Vector3f sun = view.transformDirection(new Vector3f(0, (float) (100 * Math.cos(angle)), (float) (100 * Math.sin(angle))));
		Vector3f moon = new Vector3f(sun).negate();
		Vector3f shadowLight = Math.cos(angle) >= 0 ? sun : moon;
		for (int i = 0; i < 3; i++) {
			sunPosition[i] = sun.get(i);
			moonPosition[i] = moon.get(i);
			shadowLightPosition[i] = shadowLight.get(i);
		}
	}

	/**
	 * Empty in this stub; OptiFine sets the shadow projection and model view here.
	 */
	public static void setCameraShadow(PoseStack poseStack, Camera camera, float partialTicks) {
	}

	public static void setCameraShadow(class_4587 poseStack, class_4184 camera, float partialTicks) {
	}

	public static void endWater() {
	}

	public static void preWater() {
		GL43.glCopyTexSubImage2D(GL43.GL_TEXTURE_2D, 0, 0, 0, 0, 0, 1, 1);
	}

	public static void setEntityColor(float r, float g, float b, float a) {
		uniform_entityColor.setValue(r, g, b, a);
	}

	/** The shadow framebuffer, with as many depth and colour textures as the pack's programs use. */
	public static void setupShadowFrameBuffer() {
		sfb = new ShadersFramebuffer(shadowMapWidth, shadowMapHeight, usedShadowColorBuffers, usedShadowDepthBuffers);
		hasShadowMap = usedShadowDepthBuffers > 0;
	}

	public static int createFragShader(Program program, String filename) {
		// Always 0 and compiles nothing in this stub; OptiFine compiles the file and gives the GL
		// shader id.
		return 0;
	}

	public static ShaderOption[] getShaderPackOptions() {
		return shaderPackOptions;
	}

	public static ShaderOption[] getChangedOptions(ShaderOption[] options) {
		ArrayList<ShaderOption> changed = new ArrayList<>();
		if (options != null) {
			for (ShaderOption option : options) {
				if (option.isChanged()) {
					changed.add(option);
				}
			}
		}
		return changed.toArray(new ShaderOption[0]);
	}
}
