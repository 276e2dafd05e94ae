/* Stand-in for Minecraft's EditBox (intermediary names: class_342). Not the real game. */
package net.minecraft;

public class class_342 extends class_339 {
	private String value = "";

	public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
	}

	public String method_1882() {
		return value;
	}

	public void method_1852(String value) {
		this.value = value;
	}

	public void method_1865() {
	}

	@Override
	protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
	}

	@Override
	protected void method_47399(class_6382 output) {
	}
}
