/* Stand-in for Minecraft's Options (intermediary names: class_315). Not the real game. */
package net.minecraft;

public class class_315 {
	public class_7172<Double> method_42473() {
		return null;
	}

	public class_7172<Integer> method_42503() {
		return null;
	}
}
