/* Stand-in for Minecraft's AbstractWidget (intermediary names: class_339): a click inside it, while active and visible, is its onClick. Not the real game. */
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_6379 {
	protected int field_22758;
	protected int field_22759;
	protected boolean field_22762;
	public boolean field_22763 = true;
	public boolean field_22764 = true;
	private int x;
	private int y;
	private class_2561 message;
	private boolean focused;

	public class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.field_22758 = width;
		this.field_22759 = height;
		this.message = message;
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
		// Unlike Minecraft, which draws only a visible widget and updates its hover state first,
		// this stub draws through method_48579 whatever the visibility and updates no hover state.
		method_48579(guiGraphics, mouseX, mouseY, partialTick);
	}

	protected abstract void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick);

	protected abstract void method_47399(class_6382 output);

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (field_22763 && field_22764 && button == 0 && method_25361(mouseX, mouseY)) {
			// Plays no click sound before method_25348, unlike Minecraft, whose widgets play one
			// on a click.
			method_25348(mouseX, mouseY);
			return true;
		}
		return false;
	}

	public void method_25348(double mouseX, double mouseY) {
	}

	protected boolean method_25361(double mouseX, double mouseY) {
		return method_25405(mouseX, mouseY);
	}

	@Override
	public boolean method_25405(double mouseX, double mouseY) {
		return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
	}

	@Override
	public void method_25365(boolean focused) {
		this.focused = focused;
	}

	public boolean method_25370() {
		return focused;
	}

	public int method_46426() {
		return x;
	}

	public int method_46427() {
		return y;
	}

	public void method_46421(int x) {
		this.x = x;
	}

	public int method_25368() {
		return field_22758;
	}

	public int method_25364() {
		return field_22759;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public class_2561 method_25369() {
		return message;
	}

	@Override
	public class_6380 method_37018() {
		return class_6380.field_33784;
	}

	@Override
	public void method_37020(class_6382 output) {
	}
}
