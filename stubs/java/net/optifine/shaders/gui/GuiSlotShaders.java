/* Stand-in for OptiFine's GuiSlotShaders. Not the real OptiFine: the shader list of the shader menu. */
package net.optifine.shaders.gui;

import java.util.ArrayList;

import net.optifine.shaders.Shaders;

public class GuiSlotShaders {
	public final ArrayList<String> shaderslist = Shaders.listOfShaders();

	/** A click on an entry: that pack is selected and loaded at the next frame. */
	public void selectIndex(int index) {
		Shaders.setShaderPack(shaderslist.get(index));
		Shaders.uninit();
	}
}
