/*
 * Stand-in for Minecraft's AbstractContainerEventHandler with the ContainerEventHandler defaults
 * (Mojang names, SRG members): input goes to the children, keys and characters to the focused one.
 * Not the real game.
 */
package net.minecraft.client.gui.components.events;

import java.util.List;

public abstract class AbstractContainerEventHandler implements GuiEventListener {
	private GuiEventListener focused;

	public abstract List<? extends GuiEventListener> m_6702_();

	public GuiEventListener m_7222_() {
		return focused;
	}

	public void m_7522_(GuiEventListener listener) {
		if (focused != null) {
			focused.m_93692_(false);
		}
		if (listener != null) {
			listener.m_93692_(true);
		}
		focused = listener;
	}

	/** The first child that takes the click gets the focus. */
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		for (GuiEventListener child : m_6702_()) {
			if (child.m_6375_(mouseX, mouseY, button)) {
				// No drag state is set here, unlike Minecraft on a left click.
				m_7522_(child);
				return true;
			}
		}
		return false;
	}

	/** Goes to the first child under the mouse. */
	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		for (GuiEventListener child : m_6702_()) {
			if (child.m_5953_(mouseX, mouseY)) {
				return child.m_6348_(mouseX, mouseY, button);
			}
		}
		return false;
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		return focused != null && focused.m_7933_(key, scanCode, modifiers);
	}

	@Override
	public boolean m_5534_(char c, int modifiers) {
		return focused != null && focused.m_5534_(c, modifiers);
	}
}
