/* Stand-in for Minecraft's GuiGraphics (Mojang names, SRG members; drawString with floats is Forge's). Not the real game. */
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
	public void m_280488_(Font font, String text, int x, int y, int color) {
	}

	public void m_280430_(Font font, Component text, int x, int y, int color) {
	}

	public void m_280137_(Font font, String text, int x, int y, int color) {
	}

	public void drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
	}

	public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
	}

	public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
	}

	public void m_280588_(int minX, int minY, int maxX, int maxY) {
	}

	public void m_280618_() {
	}
}
