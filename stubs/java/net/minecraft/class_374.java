/* Stand-in for Minecraft's ToastComponent (intermediary names: class_374): keeps the toasts added. Not the real game. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
	private final class_310 minecraft;
	private final List<class_368> toasts = new ArrayList<>();

	public class_374(class_310 minecraft) {
		this.minecraft = minecraft;
	}

	public class_310 method_1995() {
		return minecraft;
	}

	public void method_1999(class_368 toast) {
		toasts.add(toast);
	}

	/** The host's: the toasts added. */
	public List<class_368> toasts() {
		return toasts;
	}
}
