/* Stand-in for Minecraft's GameRenderer (intermediary names: class_757; getFov and renderLevel under the names the mixins give): its camera, getFov answering the options' field of view, and the world frame's end as OptiFine patches it. Not the real game. */
package net.minecraft;

import net.optifine.shaders.Shaders;

public class class_757 {
	private final class_4184 camera = new class_4184();

	public static Object method_34540() {
		return null;
	}

	public static Object method_34542() {
		return null;
	}

	public static Object method_34543() {
		return null;
	}

	public class_4184 method_19418() {
		return camera;
	}

	private double getFov(class_4184 camera, float partialTicks, boolean useFovSetting) {
		// Unscaled here; the game adjusts it for movement and fluids.
		return useFovSetting ? class_310.method_1551().field_1690.fov() : 70.0;
	}

	/** The world is not drawn; OptiFine's final composite pass ends the frame. */
	public void renderLevel(float partialTicks, long finishTimeNano, class_4587 poseStack) {
		Shaders.renderCompositeFinal();
	}
}
