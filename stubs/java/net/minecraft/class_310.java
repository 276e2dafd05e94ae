/*
 * Stand-in for Minecraft's Minecraft (intermediary names: class_310). Not the real game: the game
 * at its title screen until the player joins a world (see standin.FabricGame), in the current GL
 * context, with the player's session, the game version of version.json, the window, the main
 * render target, the font, the toasts, the chat, the current screen and the profiler.
 */
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class class_310 {
	private static class_310 instance;

	public class_329 field_1705 = new class_329();
	public class_327 field_1772 = new class_327();
	public class_757 field_1773 = new class_757();
	public class_638 field_1687;
	public class_746 field_1724;
	public class_315 field_1690;
	public class_309 field_1774 = new class_309();
	private final class_320 session;
	private final String gameVersion;
	private final class_1041 window;
	private final class_276 mainRenderTarget;
	private final class_374 toasts = new class_374(this);
	private final class_1060 textureManager = new class_1060();
	private final class_898 entityRenderDispatcher = new class_898();
	private final class_3533 activeProfiler = new class_3533();
	private final class_3695 inactiveProfiler = new class_3695() {
		@Override
		public void method_15396(String name) {
		}

		@Override
		public void method_15407() {
		}

		@Override
		public void method_15405(String name) {
		}
	};
	private boolean profilerRunning;
	private class_437 screen;

	/** The host's: the game as the launcher starts it, for that player, in a window of that size. */
	public class_310(String playerName, String uuid, int width, int height) {
		instance = this;
		session = new class_320(playerName, uuid);
		try (InputStream in = class_310.class.getClassLoader().getResourceAsStream("version.json")) {
			gameVersion = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The game makes its resource pack folder at start.
		new java.io.File("resourcepacks").mkdirs();
		window = new class_1041(width, height);
		mainRenderTarget = new class_276(width, height);
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_374 method_1566() {
		return toasts;
	}

	public class_276 method_1522() {
		return mainRenderTarget;
	}

	public class_1060 method_1531() {
		return textureManager;
	}

	public class_320 method_1548() {
		return session;
	}

	public String method_1515() {
		return gameVersion;
	}

	public class_1041 method_22683() {
		return window;
	}

	/** The camera entity: the player. */
	public class_1297 method_1560() {
		return field_1724;
	}

	/**
	 * This stub always gives 0, where the game gives the fraction of a tick passed since the last
	 * one.
	 */
	public float method_1488() {
		return 0;
	}

	public class_898 method_1561() {
		return entityRenderDispatcher;
	}

	/** The active profiler while it runs, else one that keeps nothing. */
	public class_3695 method_16011() {
		return profilerRunning ? activeProfiler : inactiveProfiler;
	}

	/** The host's: starts the profiler, as the debug profiler key does. */
	public void startProfiler() {
		profilerRunning = true;
		activeProfiler.startTick();
	}

	/** Closes the current screen (its removed hook), then opens and initializes the new one. */
	public void method_1507(class_437 screen) {
		if (this.screen != null) {
			this.screen.method_25432();
		}
		this.screen = screen;
		if (screen != null) {
			screen.method_25423(this, window.method_4489(), window.method_4506());
		}
	}

	/** The host's: the current screen, or null. */
	public class_437 screen() {
		return screen;
	}
}
