/* Stand-in for Minecraft's Options (Mojang names, SRG members). Not the real game. */
package net.minecraft.client;

public class Options {
	public OptionInstance<Double> m_231927_() {
		return null;
	}

	public OptionInstance<Integer> m_231984_() {
		return null;
	}
}
