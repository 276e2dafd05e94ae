/* Stand-in for Minecraft's StringSplitter (intermediary names: class_5225): wraps text at spaces to a width. Not the real game. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

public class class_5225 {
	private final ToIntFunction<String> width;

	public class_5225(ToIntFunction<String> width) {
		this.width = width;
	}

	public List<class_5348> method_27495(class_5348 text, int maxWidth, class_2583 style) {
		List<class_5348> lines = new ArrayList<>();
		String line = "";
		// Newlines don't break lines here, unlike the game.
		for (String word : text.getString().split(" ")) {
			if (!line.isEmpty() && width.applyAsInt(line + " " + word) > maxWidth) {
				lines.add(class_2561.method_43470(line));
				line = word;
			} else {
				line = line.isEmpty() ? word : line + " " + word;
			}
		}
		lines.add(class_2561.method_43470(line));
		return lines;
	}
}
