/* Stand-in for Minecraft's OptionInstance (Mojang names, SRG members). Not the real game. */
package net.minecraft.client;

public class OptionInstance<T> {
	private final T value;

	public OptionInstance(T value) {
		this.value = value;
	}

	public T m_231551_() {
		return value;
	}
}
