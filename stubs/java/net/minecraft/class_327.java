/* Stand-in for Minecraft's Font (intermediary names: class_327). Not the real game. */
package net.minecraft;

public class class_327 {
	public int field_2000;

	public int method_1727(String text) {
		return 0;
	}

	public class_5225 method_27527() {
		return null;
	}
}
