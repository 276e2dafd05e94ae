/* Stand-in for Minecraft's GuiGraphics (intermediary names: class_332): records the text drawn, where it is drawn, so the host can read a screen. Not the real game: it draws nothing. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	/** The host's: a text drawn, its left, top and width. */
	public record Text(String text, int x, int y, int width) {
	}

	private final List<Text> texts = new ArrayList<>();

	/** The host's: the texts drawn so far. */
	public List<Text> texts() {
		return texts;
	}

	private void text(class_327 font, String text, int x, int y) {
		texts.add(new Text(text, x, y, font.method_1727(text)));
	}

	public void method_25303(class_327 font, String text, int x, int y, int color) {
		text(font, text, x, y);
	}

	public void method_27535(class_327 font, class_2561 text, int x, int y, int color) {
		text(font, text.getString(), x, y);
	}

	public void method_25300(class_327 font, String text, int x, int y, int color) {
		text(font, text, x - font.method_1727(text) / 2, y);
	}

	public void method_51433(class_327 font, String text, int x, int y, int color, boolean dropShadow) {
		text(font, text, x, y);
	}

	public void method_25294(int minX, int minY, int maxX, int maxY, int color) {
	}

	public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
	}

	/**
	 * Scissor areas are ignored in this stub, so text outside them is still recorded, where the
	 * game clips it.
	 */
	public void method_44379(int minX, int minY, int maxX, int maxY) {
	}

	public void method_44380() {
	}
}
