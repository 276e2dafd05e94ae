/* Stand-in for Minecraft's ItemStack (intermediary names: class_1799). Not the real game. */
package net.minecraft;

public class class_1799 {
	private final class_1792 item;

	public class_1799(class_1792 item) {
		this.item = item;
	}

	public class_1792 method_7909() {
		return item;
	}
}
