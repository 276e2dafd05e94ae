/* Stand-in for Minecraft's Minecraft (intermediary names: class_310). Not the real game. */
package net.minecraft;

public class class_310 {
	private static class_310 instance;

	public class_329 field_1705;
	public class_327 field_1772;
	public class_757 field_1773;
	public class_638 field_1687;
	public class_746 field_1724;
	public class_315 field_1690;
	public class_309 field_1774;

	public class_310() {
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_374 method_1566() {
		return null;
	}

	public class_276 method_1522() {
		return null;
	}

	public class_1060 method_1531() {
		return null;
	}

	public class_320 method_1548() {
		return null;
	}

	public String method_1515() {
		return null;
	}

	public class_1041 method_22683() {
		return null;
	}

	public class_1297 method_1560() {
		return null;
	}

	public float method_1488() {
		return 0;
	}

	public class_898 method_1561() {
		return null;
	}

	public class_3695 method_16011() {
		return null;
	}

	public void method_1507(class_437 screen) {
	}
}
