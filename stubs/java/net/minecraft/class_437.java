/* Stand-in for Minecraft's Screen (intermediary names: class_437; renderBackground as 1.20.1 and 1.20.4 have it). Not the real game. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 extends class_362 implements class_4068 {
	public static final class_2960 field_44669 = new class_2960();

	protected class_310 field_22787;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	private final List<class_364> children = new ArrayList<>();

	protected class_437(class_2561 title) {
	}

	protected void method_25426() {
	}

	public void method_25393() {
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
	}

	public void method_25419() {
	}

	@Override
	public List<? extends class_364> method_25396() {
		return children;
	}

	protected <T extends class_364 & class_4068 & class_6379> T method_37063(T widget) {
		children.add(widget);
		return widget;
	}

	protected void method_37067() {
		children.clear();
	}

	public void method_25420(class_332 guiGraphics) {
	}

	public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
	}

	public void method_25434(class_332 guiGraphics) {
	}
}
