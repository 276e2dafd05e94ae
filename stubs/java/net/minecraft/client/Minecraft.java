/*
 * Stand-in for Minecraft's Minecraft class (Mojang names, SRG members). Not the real game: it holds
 * the player, the game version, the window, the main render target, the font, the toasts, the chat,
 * the current screen and the profiler, at the title screen until the player joins a world (see
 * standin.ForgeGame).
 */
package net.minecraft.client;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.profiling.ActiveProfiler;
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
	public Screen f_91080_;
	private final User user;
	private final String version;
	private final Window window;
	private final RenderTarget mainRenderTarget;
	private final ToastComponent toasts;
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
	private ProfilerFiller profiler = new ProfilerFiller() {
		@Override
		public void m_6180_(String name) {
		}

		@Override
		public void m_7238_() {
		}

		@Override
		public void m_6182_(String name) {
		}
	};

	/** Starts the game for the player, in the GL context current on this thread. */
	public Minecraft(String playerName, String uuid, int width, int height) {
		instance = this;
		this.user = new User(playerName, uuid);
		try (InputStream in = Minecraft.class.getClassLoader().getResourceAsStream("version.json")) {
			this.version = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The game makes its resource pack folder at start.
		new java.io.File("resourcepacks").mkdirs();
		this.window = new Window(width, height);
		this.mainRenderTarget = new RenderTarget(width, height);
		this.f_91062_ = new Font();
		this.f_91065_ = new Gui();
		this.toasts = new ToastComponent(this);
		this.f_90987_ = new TextureManager();
		this.f_91063_ = new GameRenderer();
		this.f_91068_ = new KeyboardHandler();
	}

	public static Minecraft m_91087_() {
		return instance;
	}

	public ToastComponent m_91300_() {
		return toasts;
	}

	public RenderTarget m_91385_() {
		return mainRenderTarget;
	}

	public User m_91094_() {
		return user;
	}

	public String m_91388_() {
		return version;
	}

	public Window m_91268_() {
		return window;
	}

	/** The camera entity: the player. */
	public Entity m_91288_() {
		// Always the player; the game's camera entity can be another when spectating.
		return f_91074_;
	}

	public float m_91296_() {
		// Always 0; the game returns the partial tick between ticks.
		return 0;
	}

	public EntityRenderDispatcher m_91290_() {
		return entityRenderDispatcher;
	}

	public ProfilerFiller m_91307_() {
		return profiler;
	}

	/** What the debug profiler key does: from now on the profiler runs. */
	public void startProfiler() {
		ActiveProfiler active = new ActiveProfiler();
		active.startTick();
		profiler = active;
	}

	/** The old screen is removed, then the new one is initialised at the window's size. */
	public void m_91152_(Screen screen) {
		if (f_91080_ != null) {
			f_91080_.m_7861_();
		}
		f_91080_ = screen;
		// A null screen stays null here; without a world the game opens its title screen.
		if (screen != null) {
			screen.m_6575_(this, window.m_85441_(), window.m_85442_());
		}
	}
}
