/* Stand-in for Minecraft's ChatComponent (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
	public void m_93785_(Component message) {
	}
}
