/* Stand-in for Minecraft's StringSplitter (Mojang names, SRG members). Not the real game. */
package net.minecraft.client;

import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
	public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
		return List.of();
	}
}
