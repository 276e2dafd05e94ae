/*
 * Stand-in for Minecraft's GuiGraphics (Mojang names, SRG members; drawString with floats is
 * Forge's). Not the real game: it draws nothing and records the text drawn, with its left edge and
 * top, so the host can read a screen.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
	/** The text drawn, in order. */
	public final List<Text> texts = new ArrayList<>();

	public record Text(String text, int x, int y) {
	}

	/**
	 * Returns nothing, unlike the game, which returns the end x.
	 */
	public void m_280488_(Font font, String text, int x, int y, int color) {
		texts.add(new Text(text, x, y));
	}

	public void m_280430_(Font font, Component text, int x, int y, int color) {
		texts.add(new Text(text.getString(), x, y));
	}

	/** Centred on x. */
	public void m_280137_(Font font, String text, int x, int y, int color) {
		texts.add(new Text(text, x - font.m_92895_(text) / 2, y));
	}

	public void drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
		texts.add(new Text(text, (int) x, (int) y));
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
