/* Stand-in for Minecraft's PoseStack (intermediary names: class_4587, Pose is class_4665). Not the real game. */
package net.minecraft;

import org.joml.Matrix4f;

public class class_4587 {
	/**
	 * One fixed pose; nothing can be pushed.
	 */
	private final class_4665 pose = new class_4665();

	public class_4665 method_23760() {
		return pose;
	}

	public static class class_4665 {
		private final Matrix4f matrix = new Matrix4f();

		public Matrix4f method_23761() {
			return matrix;
		}
	}
}
