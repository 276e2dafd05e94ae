/*
 * Stand-in for OptiFine's GuiShaders, the shader menu, as OptiFine has it on Fabric,
 * where it is remapped to intermediary names (a class_437). Not the real OptiFine: it lays out
 * nothing of its own. It comes before stubs/java's Forge one on the class path when the game
 * runs on Fabric.
 */
package net.optifine.shaders.gui;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class GuiShaders extends class_437 {
	public GuiSlotShaders shaderList;

	/**
	 * The parent is ignored in this stub; OptiFine keeps it and goes back to it when the menu
	 * closes.
	 */
	public GuiShaders(class_437 parent) {
		super(class_2561.method_43470("Shaders"));
	}

	@Override
	protected void method_25426() {
		init();
	}

	public void init() {
		int buttonWidth = 120;
		int buttonHeight = 20;
		int buttonX = this.field_22789 - buttonWidth - 10;
		int listWidth = this.field_22789 - buttonWidth - 30;
		int listTop = 30;
		int listBottom = this.field_22790 - 50;
		int slotHeight = 16;
		int doneX = this.field_22789 / 2 - 100;
		int doneY = this.field_22790 - 25;
		this.shaderList = new GuiSlotShaders();
		updateButtons();
	}

	public void updateButtons() {
	}
}
