/* Stand-in for Minecraft's Util (Mojang names, SRG members). Not the real game. */
package net.minecraft;

public class Util {
	private static final OS platform = new OS();

	public static OS m_137581_() {
		return platform;
	}

	public static class OS {
		public void m_137646_(String uri) {
		}
	}
}
