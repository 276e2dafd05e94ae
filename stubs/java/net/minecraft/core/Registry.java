/* Stand-in for Minecraft's Registry (Mojang names, SRG members). Not the real game. */
package net.minecraft.core;

public class Registry<T> {
	public int m_7447_(T value) {
		return 0;
	}
}
