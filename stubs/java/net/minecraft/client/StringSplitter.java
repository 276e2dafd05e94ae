/* Stand-in for Minecraft's StringSplitter (Mojang names, SRG members): wraps text at spaces. Not the real game. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
	private final ToIntFunction<String> width;

	public StringSplitter(ToIntFunction<String> width) {
		this.width = width;
	}

	/** The lines of text no wider than maxWidth, broken at spaces and newlines (a longer word keeps its own line). */
	public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
		List<FormattedText> lines = new ArrayList<>();
		for (String paragraph : text.getString().split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longer = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && width.applyAsInt(longer) > maxWidth) {
					lines.add(Component.m_237113_(line));
					// An overlong word stays whole; the game splits it.
					longer = word;
				}
				line = longer;
			}
			lines.add(Component.m_237113_(line));
		}
		return lines;
	}
}
