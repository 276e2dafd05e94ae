/*
 * Stand-in for Minecraft's EditBox (Mojang names, SRG members): while focused, typed characters go
 * to the end of its value; it draws its value through its formatter. Not the real game.
 */
package net.minecraft.client.gui.components;

import java.util.function.BiFunction;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Accepted characters always go to the end with no length cap, where the game's box inserts at the
 * cursor and caps the value at 32 characters by default.
 */
public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private BiFunction<String, Integer, FormattedCharSequence> formatter = (text, displayPos) -> FormattedCharSequence.m_13714_(text, Style.f_131099_);

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public String m_94155_() {
		return value;
	}

	public void m_94149_(BiFunction<String, Integer, FormattedCharSequence> formatter) {
		this.formatter = formatter;
	}

	public void m_94120_() {
	}

	@Override
	public boolean m_5534_(char c, int modifiers) {
		if (!f_93624_ || !f_93623_ || !m_93696_() || Character.isISOControl(c)) {
			return false;
		}
		value += c;
		return true;
	}

	@Override
	protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		guiGraphics.m_280488_(font, formatter.apply(value, 0).getString(), m_252754_() + 4, m_252907_() + (m_93694_() - 8) / 2, 0xE0E0E0);
	}

	@Override
	protected void m_168797_(NarrationElementOutput output) {
	}
}
