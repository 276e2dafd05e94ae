/* Stand-in for Minecraft's Font (intermediary names: class_327): every char is 6 wide, a line 9 high. Not the real game. */
package net.minecraft;

public class class_327 {
	public int field_2000 = 9;
	private final class_5225 splitter = new class_5225(this::method_1727);

	public int method_1727(String text) {
		return text.length() * 6;
	}

	public class_5225 method_27527() {
		return splitter;
	}
}
