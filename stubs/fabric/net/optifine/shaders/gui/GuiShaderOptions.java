/*
 * Stand-in for OptiFine's GuiShaderOptions, as OptiFine has it on Fabric, where it is remapped to
 * intermediary names. Not the real OptiFine: a button per option of the loaded pack; a press
 * moves the option to its next value and applies it. It comes before stubs/java's Forge one on
 * the class path when the game runs on Fabric.
 */
package net.optifine.shaders.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.config.ShaderOption;

public class GuiShaderOptions {
	private final List<ShaderOption> options = new ArrayList<>();
	public final List<class_4185> buttons = new ArrayList<>();

	public GuiShaderOptions() {
		if (Shaders.getShaderPackOptions() != null) {
			for (ShaderOption option : Shaders.getShaderPackOptions()) {
				options.add(option);
				buttons.add(class_4185.method_46430(class_2561.method_43470(option.getName()), this::actionPerformed).method_46431());
			}
		}
	}

	protected void actionPerformed(class_339 button) {
		options.get(buttons.indexOf(button)).nextValue();
		Shaders.uninit();
	}

	public void removed() {
		Shaders.uninit();
	}
}
