/* Stand-in for Minecraft's MobEffect (intermediary names: class_1291). Not the real game: an effect is known by its name. */
package net.minecraft;

public class class_1291 {
	public final String name;

	public class_1291(String name) {
		this.name = name;
	}
}
