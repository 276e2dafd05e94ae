/* Stand-in for Minecraft's Registry (Mojang names, SRG members). Not the real game: it answers each entry's id by the function it is given. */
package net.minecraft.core;

import java.util.function.ToIntFunction;

public class Registry<T> {
	private final ToIntFunction<T> ids;

	public Registry(ToIntFunction<T> ids) {
		this.ids = ids;
	}

	public int m_7447_(T value) {
		return ids.applyAsInt(value);
	}
}
