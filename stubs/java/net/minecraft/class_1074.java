/* Stand-in for Minecraft's I18n (intermediary names: class_1074). Not the real game. */
package net.minecraft;

public class class_1074 {
	/**
	 * This stub gives the key itself, where the game gives the translated text.
	 */
	public static String method_4662(String key) {
		return key;
	}
}
