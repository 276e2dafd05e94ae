/* Stand-in for Minecraft's Tesselator (intermediary names: class_289). Not the real game. */
package net.minecraft;

public class class_289 {
	private static final class_289 instance = new class_289();
	private final class_287 builder = new class_287();

	public static class_289 method_1348() {
		return instance;
	}

	public class_287 method_1349() {
		return builder;
	}

	/**
	 * This stub draws nothing, where the game draws the buffer.
	 */
	public void method_1350() {
	}
}
