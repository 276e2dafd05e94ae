/* Stand-in for Minecraft's GuiEventListener (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
	default boolean m_6375_(double mouseX, double mouseY, int button) {
		return false;
	}

	default boolean m_6348_(double mouseX, double mouseY, int button) {
		return false;
	}

	/** mouseScrolled as 1.20.1 has it (one scroll amount). */
	default boolean m_6050_(double mouseX, double mouseY, double scroll) {
		return false;
	}

	/** mouseScrolled as 1.20.4 has it (horizontal and vertical amounts). */
	default boolean m_6050_(double mouseX, double mouseY, double scrollX, double scrollY) {
		return false;
	}

	default boolean m_7933_(int key, int scanCode, int modifiers) {
		return false;
	}

	default boolean m_5534_(char c, int modifiers) {
		return false;
	}

	default boolean m_5953_(double mouseX, double mouseY) {
		return false;
	}

	default void m_93692_(boolean focused) {
	}
}
