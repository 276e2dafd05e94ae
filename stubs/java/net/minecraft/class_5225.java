/* Stand-in for Minecraft's StringSplitter (intermediary names: class_5225). Not the real game. */
package net.minecraft;

import java.util.List;

public class class_5225 {
	public List<class_5348> method_27495(class_5348 text, int maxWidth, class_2583 style) {
		return List.of();
	}
}
