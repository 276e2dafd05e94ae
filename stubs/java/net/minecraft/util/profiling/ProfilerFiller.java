/* Stand-in for Minecraft's ProfilerFiller (Mojang names, SRG members). Not the real game. */
package net.minecraft.util.profiling;

public interface ProfilerFiller {
	void m_6180_(String name);

	void m_7238_();

	void m_6182_(String name);
}
