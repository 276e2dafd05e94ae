/* Stand-in for Minecraft's ToastComponent (intermediary names: class_374). Not the real game. */
package net.minecraft;

public class class_374 {
	public class_310 method_1995() {
		return null;
	}

	public void method_1999(class_368 toast) {
	}
}
