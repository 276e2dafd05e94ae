/*
 * Stand-in for Minecraft's EditBox (Mojang names, SRG members): while focused, typed characters go
 * to the end of its value; it draws its value. Not the real game.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public String m_94155_() {
		return value;
	}

	public void m_94144_(String value) {
		this.value = value;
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
		guiGraphics.m_280488_(font, value, m_252754_() + 4, m_252907_() + (m_93694_() - 8) / 2, 0xE0E0E0);
	}

	@Override
	protected void m_168797_(NarrationElementOutput output) {
	}
}
