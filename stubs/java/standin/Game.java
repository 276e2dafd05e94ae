/*
 * Part of the start (README): the host's side of the stand-in game for one naming family (Mojang
 * names for Forge, intermediary names for Fabric), driven as a player drives the game. Not the
 * real game.
 */
package standin;

import java.util.List;

public interface Game {
	/** The player joins a world of the given state, which the game's level, player, camera and options answer from. */
	void joinWorld(WorldState world);

	/**
	 * One frame: the game ticks, then OptiFine renders the world, calling what the mixins hook in
	 * its order: beginRender, setCamera, the shadow pass, the terrain, the entities, the water, the
	 * composites. At the title screen (no world) nothing is rendered.
	 */
	void frame();

	/** Drags the window to the given size. */
	void resize(int width, int height);

	/** Starts the game's profiler, as its debug profiler key does. */
	void startProfiler();

	/** Opens OptiFine's shader menu (GuiShaders) as the current screen. */
	void openShaderMenu();

	/** Picks the pack in the shader menu's list, as a click on its entry does. */
	void selectPack(String name);

	/** Changes the first shader option on OptiFine's option screen and applies it. */
	void changeShaderOption();

	/** The current screen's title, or null when none is open. */
	String screenTitle();

	/** What the current screen draws: the text of its widgets and of its own drawing. */
	List<String> screenText();

	/** Clicks, through the current screen, the widget or drawn text that reads label. */
	void click(String label);

	/** Types the text into the current screen's focused field; a tab is the Tab key, which moves the focus on. */
	void type(String text);

	/** Presses Escape on the current screen. */
	void escape();

	/** What the player was shown: toasts (title and body), chat lines, links opened. */
	List<String> toasts();

	List<String> chat();

	List<String> openedLinks();
}
