/* Stand-in for Minecraft's FormattedCharSequence (intermediary names: class_5481): a styled text as it is drawn. Not the real game. */
package net.minecraft;

public interface class_5481 {
	/** The stand-in's own: the characters that a drawing shows. */
	String getString();

	static class_5481 method_30747(String text, class_2583 style) {
		return () -> text;
	}
}
