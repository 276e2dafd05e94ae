/* Stand-in for Minecraft's Style (Mojang names, SRG members). Not the real game. */
package net.minecraft.network.chat;

public class Style {
	public static final Style f_131099_ = new Style();
}
