/* Stand-in for Minecraft's OptionInstance (Mojang names, SRG members). Not the real game. */
package net.minecraft.client;

public class OptionInstance<T> {
	public T m_231551_() {
		return null;
	}
}
