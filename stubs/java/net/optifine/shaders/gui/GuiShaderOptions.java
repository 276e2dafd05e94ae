/* Stand-in for OptiFine's GuiShaderOptions. Not the real OptiFine. */
package net.optifine.shaders.gui;

import net.minecraft.client.gui.components.AbstractWidget;

public class GuiShaderOptions {
	protected void actionPerformed(AbstractWidget button) {
	}

	public void removed() {
	}
}
