/* Stand-in for Minecraft's User (Mojang names, SRG members). Not the real game. */
package net.minecraft.client;

import java.util.UUID;

public class User {
	public String m_92546_() {
		return null;
	}

	public String m_92545_() {
		return null;
	}

	public UUID m_240411_() {
		return null;
	}
}
