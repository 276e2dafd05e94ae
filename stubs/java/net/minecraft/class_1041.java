/* Stand-in for Minecraft's Window (intermediary names: class_1041). Not the real game. */
package net.minecraft;

public class class_1041 {
	public int method_4489() {
		return 0;
	}

	public int method_4506() {
		return 0;
	}
}
