/* Stand-in for Minecraft's ConfirmScreen (intermediary names: class_410): shows its title and message. Not the real game. */
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_410 extends class_437 {
	protected class_2561 field_2402;
	protected class_2561 field_2399;
	protected final BooleanConsumer field_2403;
	private final class_2561 message;

	public class_410(BooleanConsumer callback, class_2561 title, class_2561 message) {
		super(title);
		this.field_2403 = callback;
		this.message = message;
	}

	/**
	 * No yes or no buttons and no wrapping, unlike the game's ConfirmScreen.
	 */
	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
		guiGraphics.method_25300(field_22793, method_25440().getString(), field_22789 / 2, 70, 0xFFFFFF);
		guiGraphics.method_25300(field_22793, message.getString(), field_22789 / 2, 90, 0xFFFFFF);
	}
}
