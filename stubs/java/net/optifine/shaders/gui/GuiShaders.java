/*
 * Stand-in for OptiFine's GuiShaders, the shader menu, as OptiFine has it on Forge (a Screen).
 * Not the real OptiFine: it lays out nothing of its own. stubs/fabric holds the Fabric one.
 */
package net.optifine.shaders.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GuiShaders extends Screen {
	public GuiSlotShaders shaderList;

	public GuiShaders(Screen parent) {
		super(Component.m_237113_("Shaders"));
	}

	@Override
	protected void m_7856_() {
		init();
	}

	public void init() {
		int buttonWidth = 120;
		int buttonHeight = 20;
		int buttonX = this.f_96543_ - buttonWidth - 10;
		int listWidth = this.f_96543_ - buttonWidth - 30;
		int listTop = 30;
		int listBottom = this.f_96544_ - 50;
		int slotHeight = 16;
		int doneX = this.f_96543_ / 2 - 100;
		int doneY = this.f_96544_ - 25;
		this.shaderList = new GuiSlotShaders();
		updateButtons();
	}

	public void updateButtons() {
	}
}
