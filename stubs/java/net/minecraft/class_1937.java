/* Stand-in for Minecraft's Level (intermediary names: class_1937). Not the real game. */
package net.minecraft;

public class class_1937 {
	public static final class_5321<class_1937> field_25180 = new class_5321<>();
	public static final class_5321<class_1937> field_25181 = new class_5321<>();

	public class_5321<class_1937> method_27983() {
		return null;
	}

	public long method_8532() {
		return 0;
	}

	public int method_30273() {
		return 0;
	}

	public float method_8430(float partialTicks) {
		return 0;
	}

	public class_5217 method_28104() {
		return null;
	}
}
