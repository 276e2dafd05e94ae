/* Stand-in for Minecraft's LocalPlayer (intermediary names: class_746). Not the real game. */
package net.minecraft;

public class class_746 {
	public boolean method_6059(class_1291 effect) {
		return false;
	}

	public class_1799 method_6047() {
		return null;
	}

	public class_1799 method_6079() {
		return null;
	}
}
