/* Stand-in for Minecraft's ObjectSelectionList with the AbstractSelectionList members it inherits (intermediary names: class_4280, its Entry is class_4281; the constructors of 1.20.1 and 1.20.4): rows one item height apart from its top; a click goes to the row under it. Not the real game. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_339 {
	protected final class_310 field_22740;
	protected int field_22742;
	protected int field_19088;
	private final List<E> children = new ArrayList<>();
	private final int itemHeight;
	private E selected;

	/** 1.20.1: width, height, top, bottom, item height. */
	public class_4280(class_310 minecraft, int width, int height, int top, int bottom, int itemHeight) {
		super(0, top, width, bottom - top, class_2561.method_43470(""));
		this.field_22740 = minecraft;
		this.field_22742 = width;
		this.itemHeight = itemHeight;
	}

	/** 1.20.4: width, height, top, item height. */
	public class_4280(class_310 minecraft, int width, int height, int top, int itemHeight) {
		super(0, top, width, height, class_2561.method_43470(""));
		this.field_22740 = minecraft;
		this.field_22742 = width;
		this.itemHeight = itemHeight;
	}

	public List<E> method_25396() {
		return children;
	}

	protected void method_25339() {
		children.clear();
	}

	protected int method_25321(E entry) {
		children.add(entry);
		return children.size() - 1;
	}

	public void method_25313(E entry) {
		selected = entry;
	}

	public E method_25334() {
		return selected;
	}

	protected E method_25336() {
		return null;
	}

	protected int method_25322() {
		// Always 0 here; the game's rows default to 220 wide.
		return 0;
	}

	public void method_25333(int left) {
		field_19088 = left;
		method_46421(left);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		int index = (int) Math.floor((mouseY - method_46427() - 4) / itemHeight);
		if (!method_25405(mouseX, mouseY) || mouseY < method_46427() + 4 || index >= children.size()) {
			return false;
		}
		return children.get(index).method_25402(mouseX, mouseY, button);
	}

	@Override
	protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
		for (int i = 0; i < children.size(); i++) {
			int top = method_46427() + 4 + i * itemHeight;
			// Passes selection as the hovered flag; the game passes the row under the mouse, and
			// scrolls.
			children.get(i).method_25343(guiGraphics, i, top, method_46426(), method_25322(), itemHeight - 4, mouseX, mouseY, children.get(i) == selected, partialTick);
		}
	}

	@Override
	protected void method_47399(class_6382 output) {
	}

	public abstract static class class_4281<E extends class_4281<E>> implements class_364 {
		public abstract void method_25343(class_332 guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick);

		public abstract class_2561 method_37006();
	}
}
