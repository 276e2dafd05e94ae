/* Stand-in for Minecraft's Window (intermediary names: class_1041): its size. Not the real game. */
package net.minecraft;

public class class_1041 {
	private final int width;
	private final int height;

	public class_1041(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int method_4489() {
		return width;
	}

	public int method_4506() {
		return height;
	}
}
