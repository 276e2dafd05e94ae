/* Stand-in for Minecraft's AbstractContainerEventHandler (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.gui.components.events;

import java.util.List;

public abstract class AbstractContainerEventHandler implements GuiEventListener {
	public abstract List<? extends GuiEventListener> m_6702_();
}
