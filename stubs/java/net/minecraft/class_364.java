/* Stand-in for Minecraft's GuiEventListener (intermediary names: class_364). Not the real game. */
package net.minecraft;

public interface class_364 {
	default boolean method_25402(double mouseX, double mouseY, int button) {
		return false;
	}

	default boolean method_25406(double mouseX, double mouseY, int button) {
		return false;
	}

	/** mouseScrolled as 1.20.1 has it (one scroll amount). */
	default boolean method_25401(double mouseX, double mouseY, double scroll) {
		return false;
	}

	/** mouseScrolled as 1.20.4 has it (horizontal and vertical amounts). */
	default boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		return false;
	}

	default boolean method_25404(int keyCode, int scanCode, int modifiers) {
		return false;
	}

	default boolean method_25400(char chr, int modifiers) {
		return false;
	}

	default boolean method_25405(double mouseX, double mouseY) {
		return false;
	}

	/**
	 * Empty default here; the game's interface leaves it abstract.
	 */
	default void method_25365(boolean focused) {
	}
}
