/* Stand-in for Minecraft's NarratableEntry (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
	NarrationPriority m_142684_();

	void m_142291_(NarrationElementOutput output);

	enum NarrationPriority {
		NONE
	}
}
