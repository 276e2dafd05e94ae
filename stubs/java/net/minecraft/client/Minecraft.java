/* Stand-in for Minecraft's Minecraft class (Mojang names, SRG members). Not the real game. */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;

public class Minecraft {
	private static Minecraft instance;

	public Gui f_91065_;
	public Font f_91062_;
	public TextureManager f_90987_;
	public GameRenderer f_91063_;
	public ClientLevel f_91073_;
	public LocalPlayer f_91074_;
	public Options f_91066_;
	public KeyboardHandler f_91068_;

	public Minecraft() {
		instance = this;
	}

	public static Minecraft m_91087_() {
		return instance;
	}

	public ToastComponent m_91300_() {
		return null;
	}

	public RenderTarget m_91385_() {
		return null;
	}

	public User m_91094_() {
		return null;
	}

	public String m_91388_() {
		return null;
	}

	public Window m_91268_() {
		return null;
	}

	public Entity m_91288_() {
		return null;
	}

	public float m_91296_() {
		return 0;
	}

	public EntityRenderDispatcher m_91290_() {
		return null;
	}

	public ProfilerFiller m_91307_() {
		return null;
	}

	public void m_91152_(Screen screen) {
	}
}
