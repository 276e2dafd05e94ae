/* Stand-in for Minecraft's FormattedText (intermediary names: class_5348). Not the real game. */
package net.minecraft;

public interface class_5348 {
	String getString();
}
