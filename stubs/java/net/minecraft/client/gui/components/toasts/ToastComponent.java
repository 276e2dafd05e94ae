/* Stand-in for Minecraft's ToastComponent (Mojang names, SRG members): keeps the toasts added. Not the real game. */
package net.minecraft.client.gui.components.toasts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;

public class ToastComponent {
	/** The toasts added, for the host. */
	public final List<Toast> added = new CopyOnWriteArrayList<>();
	private final Minecraft minecraft;

	public ToastComponent(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void m_94922_(Toast toast) {
		added.add(toast);
	}

	public Minecraft m_94929_() {
		return minecraft;
	}
}
