/* Stand-in for Minecraft's ChatComponent (intermediary names: class_338): keeps the chat lines. Not the real game. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
	private final List<String> lines = new ArrayList<>();

	public void method_1812(class_2561 message) {
		lines.add(message.getString());
	}

	/** The host's: the lines added. */
	public List<String> lines() {
		return lines;
	}
}
