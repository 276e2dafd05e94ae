/* Stand-in for Minecraft's GameRenderer (intermediary names: class_757; getFov and renderLevel under the names the mixins give). Not the real game. */
package net.minecraft;

public class class_757 {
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
		return null;
	}

	private double getFov(class_4184 camera, float partialTicks, boolean useFovSetting) {
		return 0;
	}

	public void renderLevel(float partialTicks, long finishTimeNano, class_4587 poseStack) {
	}
}
