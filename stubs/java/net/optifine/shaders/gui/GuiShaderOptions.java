/*
 * Stand-in for OptiFine's GuiShaderOptions. Not the real OptiFine: a button per option of the
 * loaded pack; a press moves the option to its next value and applies it.
 */
package net.optifine.shaders.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.config.ShaderOption;

public class GuiShaderOptions {
	private final List<ShaderOption> options = new ArrayList<>();
	public final List<Button> buttons = new ArrayList<>();

	public GuiShaderOptions() {
		if (Shaders.getShaderPackOptions() != null) {
			for (ShaderOption option : Shaders.getShaderPackOptions()) {
				options.add(option);
				buttons.add(Button.m_253074_(Component.m_237113_(option.getName()), this::actionPerformed).m_253136_());
			}
		}
	}

	protected void actionPerformed(AbstractWidget button) {
		options.get(buttons.indexOf(button)).nextValue();
		Shaders.uninit();
	}

	public void removed() {
		Shaders.uninit();
	}
}
