/* Stand-in for Minecraft's Toast (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public interface Toast {
	ResourceLocation f_94893_ = new ResourceLocation();

	Visibility m_7172_(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible);

	enum Visibility {
		SHOW,
		HIDE
	}
}
