/* Stand-in for Minecraft's EditBox (intermediary names: class_342): takes typed chars while focused and draws its value through its formatter. Not the real game. */
package net.minecraft;

import java.util.function.BiFunction;

public class class_342 extends class_339 {
	private final class_327 font;
	private String value = "";
	private BiFunction<String, Integer, class_5481> formatter = (text, displayPos) -> class_5481.method_30747(text, class_2583.field_24360);

	public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public String method_1882() {
		return value;
	}

	public void method_1854(BiFunction<String, Integer, class_5481> formatter) {
		this.formatter = formatter;
	}

	public void method_1865() {
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		if (!method_25370() || !field_22763) {
			return false;
		}
		// Appends at the end, unlike Minecraft's EditBox, which inserts at the cursor, keeps to
		// its max length and drops disallowed characters.
		value += chr;
		return true;
	}

	@Override
	protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
		guiGraphics.method_25303(font, formatter.apply(value, 0).getString(), method_46426() + 4, method_46427() + (field_22759 - 8) / 2, 0xE0E0E0);
	}

	@Override
	protected void method_47399(class_6382 output) {
	}
}
