/* Stand-in for Minecraft's User (Mojang names, SRG members): the player's name and UUID. Not the real game. */
package net.minecraft.client;

import java.util.UUID;

public class User {
	private final String name;
	private final String uuid;

	public User(String name, String uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	public String m_92546_() {
		return name;
	}

	public String m_92545_() {
		return uuid;
	}

	/** The UUID as given, with or without dashes. */
	public UUID m_240411_() {
		return UUID.fromString(uuid.replaceFirst("^(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{12})$", "$1-$2-$3-$4-$5"));
	}
}
