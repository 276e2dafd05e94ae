/*
 * Stand-in for Minecraft's Screen (intermediary names: class_437; renderBackground as 1.20.1 and
 * 1.20.4 have it): keeps its title and widgets; opened, it is initialized with the game and its
 * size; Escape closes it, Tab focuses the next widget. Not the real game: it draws nothing of its own.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 extends class_362 implements class_4068 {
	public static final class_2960 field_44669 = new class_2960();

	protected class_310 field_22787;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	private final class_2561 title;
	private final List<class_364> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.title = title;
	}

	public class_2561 method_25440() {
		return title;
	}

	/** Opened by the game: a fresh set of widgets from the init hook. */
	public void method_25423(class_310 client, int width, int height) {
		field_22787 = client;
		field_22793 = client.field_1772;
		field_22789 = width;
		field_22790 = height;
		method_37067();
		method_25395(null);
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25393() {
	}

	public void method_25432() {
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Escape always closes; the game asks shouldCloseOnEsc first.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			method_25419();
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_TAB && !children.isEmpty()) {
			// Cycles every widget forward, Shift or not; the game's Tab goes back on Shift.
			method_25395(children.get((children.indexOf(method_25399()) + 1) % children.size()));
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	public void method_25419() {
		field_22787.method_1507(null);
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
