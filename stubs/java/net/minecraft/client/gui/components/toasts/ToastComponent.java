/* Stand-in for Minecraft's ToastComponent (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;

public class ToastComponent {
	public void m_94922_(Toast toast) {
	}

	public Minecraft m_94929_() {
		return null;
	}
}
