/* Stand-in for Minecraft's Component (intermediary names: class_2561). Not the real game. */
package net.minecraft;

public class class_2561 implements class_5348 {
	private final String text;

	private class_2561(String text) {
		this.text = text;
	}

	public static class_2561 method_43470(String text) {
		return new class_2561(text);
	}

	/**
	 * The text is the key itself in this stub, where the game shows the translation.
	 */
	public static class_2561 method_43471(String key) {
		return new class_2561(key);
	}

	@Override
	public String getString() {
		return text;
	}
}
