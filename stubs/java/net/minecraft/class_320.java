/* Stand-in for Minecraft's User (intermediary names: class_320). Not the real game. */
package net.minecraft;

import java.util.UUID;

public class class_320 {
	public String method_1676() {
		return null;
	}

	public String method_1673() {
		return null;
	}

	public UUID method_44717() {
		return null;
	}
}
