/* Stand-in for Minecraft's Toast (intermediary names: class_368, Visibility is class_369; SHOW, HIDE). Not the real game. */
package net.minecraft;

public interface class_368 {
	class_2960 field_2207 = new class_2960();

	class_369 method_1986(class_332 guiGraphics, class_374 toastComponent, long timeSinceLastVisible);

	enum class_369 {
		field_2210,
		field_2209
	}
}
