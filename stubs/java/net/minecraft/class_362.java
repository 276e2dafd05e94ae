/* Stand-in for Minecraft's AbstractContainerEventHandler (intermediary names: class_362): passes events to its children and keeps the focused one. Not the real game. */
package net.minecraft;

import java.util.List;

public abstract class class_362 implements class_364 {
	private class_364 focused;

	public abstract List<? extends class_364> method_25396();

	public class_364 method_25399() {
		return focused;
	}

	public void method_25395(class_364 child) {
		if (focused != null) {
			focused.method_25365(false);
		}
		if (child != null) {
			child.method_25365(true);
		}
		focused = child;
	}

	/** The first child that takes the click gets the focus. */
	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_364 child : method_25396()) {
			if (child.method_25402(mouseX, mouseY, button)) {
				// No dragging state is set here, unlike the game on a left click.
				method_25395(child);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean method_25406(double mouseX, double mouseY, int button) {
		return method_25399() != null && method_25399().method_25406(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		return method_25399() != null && method_25399().method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		return method_25399() != null && method_25399().method_25400(chr, modifiers);
	}
}
