/* Stand-in for Minecraft's Util (Mojang names, SRG members). Not the real game: opening a URI records it and opens nothing. */
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Util {
	private static final OS platform = new OS();

	public static OS m_137581_() {
		return platform;
	}

	public static class OS {
		/** The URIs opened, for the host. */
		public final List<String> opened = new CopyOnWriteArrayList<>();

		public void m_137646_(String uri) {
			opened.add(uri);
		}
	}
}
