/* Stand-in for Minecraft's Window (intermediary names: class_1041): its size. Not the real game. */
package net.minecraft;

public class class_1041 {
	private int width;
	private int height;

	public class_1041(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** What a drag of the window's edge does: the window takes the new size. */
	public void resize(int width, int height) {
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
