/* Stand-in for Minecraft's GuiGraphics (intermediary names: class_332). Not the real game. */
package net.minecraft;

public class class_332 {
	public void method_25303(class_327 font, String text, int x, int y, int color) {
	}

	public void method_27535(class_327 font, class_2561 text, int x, int y, int color) {
	}

	public void method_25300(class_327 font, String text, int x, int y, int color) {
	}

	public void method_51433(class_327 font, String text, int x, int y, int color, boolean dropShadow) {
	}

	public void method_25294(int minX, int minY, int maxX, int maxY, int color) {
	}

	public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
	}

	public void method_44379(int minX, int minY, int maxX, int maxY) {
	}

	public void method_44380() {
	}
}
