/* Stand-in for Minecraft's I18n (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.resources.language;

public class I18n {
	public static String m_118938_(String key) {
		// Returns the key untranslated; Minecraft looks it up.
		return key;
	}
}
