/* Stand-in for Minecraft's Registry (intermediary names: class_2378). Not the real game: it answers each entry's id by the function it is given. */
package net.minecraft;

import java.util.function.ToIntFunction;

public class class_2378<T> {
	private final ToIntFunction<T> ids;

	public class_2378(ToIntFunction<T> ids) {
		this.ids = ids;
	}

	public int method_10206(T value) {
		return ids.applyAsInt(value);
	}
}
