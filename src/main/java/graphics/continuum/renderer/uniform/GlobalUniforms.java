package graphics.continuum.renderer.uniform;

import graphics.continuum.tracking.TrackedResources;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector2i;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * The uniforms that the game side tracks for every pack, and the frame counters that it keeps
 * between frames.
 */
public class GlobalUniforms {

	/**
	 * These are static, so their values carry from one frame to the next and are shared across the
	 * process. Nothing here resets them.
	 */
	public static int frameCounter = 0;
	public static long lastSystemTime = 0L;
	public static float frameTimeCounter = 0.0f;

	/**
	 * Sub-pixel offsets for temporal anti-aliasing, in pixels between -0.5 and 0.5: the Halton
	 * sequence of bases 2 and 3, one per frame of a 16 frame cycle.
	 */
	public static final Vector2f[] taaJitterOffsets = new Vector2f[16];

	static {
		for (int i = 0; i < taaJitterOffsets.length; i++) {
			// Indexes start at 1 because index 0 gives 0 in both bases. The first two offsets are
			// (0, -0.167) and (-0.25, 0.167).
			taaJitterOffsets[i] = new Vector2f(halton(i + 1, 2) - 0.5f, halton(i + 1, 3) - 0.5f);
		}
	}

	/**
	 * Mirrors the base digits of index after the point. For example, halton(6, 2) reads 6 as 110
	 * and gives binary 0.011, which is 0.375. The result lies in [0, 1), and an index of 0 or
	 * below gives 0.
	 */
	private static float halton(int index, int base) {
		float result = 0.0f;
		float fraction = 1.0f;
		while (index > 0) {
			fraction /= base;
			result += fraction * (index % base);
			index /= base;
		}
		return result;
	}

	/**
	 * Registers every uniform that the game side updates, each with a default of its type, so that
	 * a value read before the first update is never null.
	 */
	public static void RegisterGameUniforms(TrackedResources tracked) {
		for (String name : new String[]{"aspectRatio", "brightness", "blindness", "nausea", "nightVision", "far",
				"frameTime", "frameTimeCounter", "rainStrength", "wetness", "wetness2", "cameraFov"}) {
			tracked.registerGlobalUniform(name, UniformType.FLOAT, 0.0f);
		}
		// renderScale and near are the only floats whose default is not 0.
		tracked.registerGlobalUniform("renderScale", UniformType.FLOAT, 1.0f);
		tracked.registerGlobalUniform("near", UniformType.FLOAT, 0.05f);

		for (String name : new String[]{"windowWidth", "windowHeight", "nativeWindowWidth", "nativeWindowHeight",
				"worldTime", "previousWorldTime", "worldDay", "moonPhase", "dimensionID", "isEyeInWater", "frameCounter"}) {
			tracked.registerGlobalUniform(name, UniformType.INTEGER, 0);
		}

		// firstFrame starts true, so a read before the first update reports a first frame.
		tracked.registerGlobalUniform("firstFrame", UniformType.BOOLEAN, true);

		for (String name : new String[]{"pixelSize", "atlasTexelSize", "taaJitter", "nextTaaJitter", "previousTaaJitter",
				"eyeBrightness", "eyeBrightnessSmooth"}) {
			// Each name gets its own new default object, so changing one default in place never
			// changes another.
			tracked.registerGlobalUniform(name, UniformType.VEC2, new Vector2f());
		}
		for (String name : new String[]{"atlasDimensions", "heldItem"}) {
			tracked.registerGlobalUniform(name, UniformType.IVEC2, new Vector2i());
		}

		for (String name : new String[]{"cameraPosition", "previousCameraPosition", "viewVector", "sunPosition",
				"moonPosition", "shadowLightPosition", "sunVector", "moonVector", "shadowLightVector", "wSunVector",
				"wMoonVector", "wShadowLightVector"}) {
			tracked.registerGlobalUniform(name, UniformType.VEC3, new Vector3f());
		}
		tracked.registerGlobalUniform("entityColor", UniformType.VEC4, new Vector4f());

		for (String name : new String[]{"cameraViewMatrix", "cameraViewMatrixInverse", "cameraProjectionMatrix",
				"cameraProjectionMatrixInverse", "previousCameraViewMatrix", "previousCameraViewMatrixInverse",
				"previousCameraProjectionMatrix", "previousCameraProjectionMatrixInverse", "shadowViewMatrix",
				"shadowViewMatrixInverse", "shadowProjectionMatrix", "shadowProjectionMatrixInverse"}) {
			tracked.registerGlobalUniform(name, UniformType.MAT4, new Matrix4f());
		}
	}
}
