/* Stand-in for Minecraft's Util (intermediary names: class_156, OS is class_158): records the URIs it is asked to open and opens nothing. Not the real game. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_156 {
	private static final class_158 platform = new class_158();

	public static class_158 method_668() {
		return platform;
	}

	public static class class_158 {
		private final List<String> opened = new ArrayList<>();

		public void method_670(String uri) {
			opened.add(uri);
		}

		/** The host's: the URIs opened. */
		public List<String> opened() {
			return opened;
		}
	}
}
