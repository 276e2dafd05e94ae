/* Stand-in for Minecraft's Camera (intermediary names: class_4184). Not the real game. */
package net.minecraft;

public class class_4184 {
	public class_243 method_19326() {
		return null;
	}

	public class_5636 method_19334() {
		return null;
	}
}
