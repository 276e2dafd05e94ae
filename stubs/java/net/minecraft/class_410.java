/* Stand-in for Minecraft's ConfirmScreen (intermediary names: class_410). Not the real game. */
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_410 extends class_437 {
	protected class_2561 field_2402;
	protected class_2561 field_2399;
	protected final BooleanConsumer field_2403;

	public class_410(BooleanConsumer callback, class_2561 title, class_2561 message) {
		super(title);
		this.field_2403 = callback;
	}
}
