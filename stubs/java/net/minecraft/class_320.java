/* Stand-in for Minecraft's User (intermediary names: class_320): the player's name and UUID. Not the real game. */
package net.minecraft;

import java.util.UUID;

public class class_320 {
	private final String name;
	private final String uuid;

	public class_320(String name, String uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	public String method_1676() {
		return name;
	}

	public String method_1673() {
		return uuid;
	}

	public UUID method_44717() {
		return UUID.fromString(uuid);
	}
}
