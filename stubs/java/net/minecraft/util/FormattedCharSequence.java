/* Stand-in for Minecraft's FormattedCharSequence (Mojang names, SRG members): a styled text as it is drawn. Not the real game. */
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
	/** The stand-in's own: the characters that a drawing shows. */
	String getString();

	static FormattedCharSequence m_13714_(String text, Style style) {
		return () -> text;
	}
}
