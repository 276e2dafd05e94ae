/* Stand-in for Minecraft's Util (intermediary names: class_156, OS is class_158). Not the real game. */
package net.minecraft;

public class class_156 {
	private static final class_158 platform = new class_158();

	public static class_158 method_668() {
		return platform;
	}

	public static class class_158 {
		public void method_670(String uri) {
		}
	}
}
