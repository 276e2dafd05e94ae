/* Stand-in for Minecraft's ChatComponent (Mojang names, SRG members): keeps the lines added. Not the real game. */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;

public class ChatComponent {
	/** The chat lines, for the host. */
	public final List<String> lines = new CopyOnWriteArrayList<>();

	public void m_93785_(Component message) {
		// Keeps every line, unlike Minecraft, which trims chat history at 100.
		lines.add(message.getString());
	}
}
