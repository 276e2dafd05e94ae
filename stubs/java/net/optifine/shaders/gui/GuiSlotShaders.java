/* Stand-in for OptiFine's GuiSlotShaders. Not the real OptiFine. */
package net.optifine.shaders.gui;

public class GuiSlotShaders {
	public void selectIndex(int index) {
	}
}
