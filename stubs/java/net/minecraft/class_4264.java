/* Stand-in for Minecraft's AbstractButton (intermediary names: class_4264): a click presses it. Not the real game. */
package net.minecraft;

public abstract class class_4264 extends class_339 {
	public class_4264(int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
	}

	public abstract void method_25306();

	/**
	 * Enter and Space never press it here.
	 */
	@Override
	public void method_25348(double mouseX, double mouseY) {
		method_25306();
	}

	@Override
	protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
	}
}
