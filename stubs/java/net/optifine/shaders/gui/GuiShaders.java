/* Stand-in for OptiFine's GuiShaders. Not the real OptiFine. */
package net.optifine.shaders.gui;

public class GuiShaders {
	public void init() {
	}

	public void updateButtons() {
	}
}
