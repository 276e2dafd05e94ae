/* Stand-in for Minecraft's BufferBuilder (intermediary names: class_287). Not the real game. */
package net.minecraft;

public class class_287 {
	public void method_1328(class_293.class_5596 mode, class_293 format) {
	}

	public class_287 method_22912(double x, double y, double z) {
		return this;
	}

	public class_287 method_22915(float r, float g, float b, float a) {
		return this;
	}

	public class_287 method_1336(int r, int g, int b, int a) {
		return this;
	}

	public class_287 method_22913(float u, float v) {
		return this;
	}

	public void method_1344() {
	}
}
