/*
 * Part of the start (README): the stand-in game under Mojang names (Forge), driven as a player
 * drives it. Not the real game.
 */
package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import graphics.continuum.FocalEngineCore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.ShadersRender;
import net.optifine.shaders.gui.GuiShaderOptions;
import net.optifine.shaders.gui.GuiShaders;
import net.optifine.shaders.gui.GuiSlotShaders;

import org.lwjgl.glfw.GLFW;

public final class ForgeGame implements Game {
	private final Minecraft minecraft;
	private WorldState world;

	public ForgeGame(String playerName, String uuid, int width, int height) {
		this.minecraft = new Minecraft(playerName, uuid, width, height);
	}

	@Override
	public void joinWorld(WorldState world) {
		this.world = world;
		minecraft.f_91066_ = new Options(world);
		minecraft.f_91073_ = new ClientLevel(world);
		minecraft.f_91074_ = new LocalPlayer(world);
		minecraft.f_91063_.m_109153_().setup(world);
	}

	@Override
	public void frame() {
		if (world == null) {
			return;
		}
		// The game ticks once a frame.
		world.dayTime++;
		GameRenderer renderer = minecraft.f_91063_;
		Camera camera = renderer.m_109153_();
		float partialTicks = minecraft.m_91296_();
		long finishTimeNano = System.nanoTime();
		PoseStack poseStack = new PoseStack();
		Shaders.beginRender(minecraft, camera, partialTicks, finishTimeNano);
		Shaders.setCamera(poseStack, camera, partialTicks);
		if (Shaders.hasShadowMap) {
			ShadersRender.renderShadowMap(renderer, camera, 0, partialTicks, finishTimeNano);
		}
		ShadersRender.beginTerrainCutout();
		ShadersRender.beginTerrainCutoutMipped();
		Shaders.setEntityColor(world.entityColor[0], world.entityColor[1], world.entityColor[2], world.entityColor[3]);
		// Nothing is drawn between preWater and endWater, and no entities are drawn after
		// setEntityColor; unlike the real game's render, this frame only calls these hooks, in
		// OptiFine's order, so the mixins hooked into them run with no water or entity geometry.
		Shaders.preWater();
		Shaders.endWater();
		renderer.renderLevel(partialTicks, finishTimeNano, poseStack);
	}

	@Override
	public void resize(int width, int height) {
		minecraft.m_91268_().resize(width, height);
	}

	@Override
	public void startProfiler() {
		minecraft.startProfiler();
	}

	@Override
	public void openShaderMenu() {
		minecraft.m_91152_(new GuiShaders(null));
	}

	@Override
	public void selectPack(String name) {
		GuiSlotShaders slots = new GuiSlotShaders();
		if (!slots.shaderslist.contains(name)) {
			throw new IllegalArgumentException("No pack " + name + " in the shader list " + slots.shaderslist);
		}
		slots.selectIndex(slots.shaderslist.indexOf(name));
	}

	@Override
	public void changeShaderOption() {
		new GuiShaderOptions().buttons.get(0).m_5691_();
	}

	@Override
	public String screenTitle() {
		tick();
		return minecraft.f_91080_ == null ? null : minecraft.f_91080_.m_96636_().getString();
	}

	@Override
	public List<String> screenText() {
		Set<String> texts = new LinkedHashSet<>();
		for (GuiGraphics.Text text : look().texts) {
			if (!text.text().isEmpty()) {
				texts.add(text.text());
			}
		}
		return new ArrayList<>(texts);
	}

	/** The active widget whose message reads label, else the drawn text, is clicked at its centre. */
	@Override
	public void click(String label) {
		// The screens read the account, which loads on its own thread at start.
		join(FocalEngineCore.getInstance().getAccountLoadThread());
		GuiGraphics drawn = look();
		double x = -1;
		double y = -1;
		for (AbstractWidget widget : widgets(minecraft.f_91080_, new ArrayList<>())) {
			if (widget.f_93623_ && widget.f_93624_ && widget.m_6035_().getString().equals(label)) {
				x = widget.m_252754_() + widget.m_5711_() / 2.0;
				y = widget.m_252907_() + widget.m_93694_() / 2.0;
				break;
			}
		}
		for (GuiGraphics.Text text : drawn.texts) {
			if (x < 0 && text.text().equals(label)) {
				x = text.x() + minecraft.f_91062_.m_92895_(label) / 2.0;
				y = text.y() + 4;
			}
		}
		if (x < 0) {
			throw new IllegalArgumentException("\"" + label + "\" is not on the screen " + screenTitle() + ": " + screenText());
		}
		minecraft.f_91080_.m_6375_(x, y, 0);
		if (minecraft.f_91080_ != null) {
			minecraft.f_91080_.m_6348_(x, y, 0);
		}
	}

	@Override
	public void type(String text) {
		// A tab is the Tab key, which moves the focus on.
		for (char c : text.toCharArray()) {
			if (c == '\t') {
				minecraft.f_91080_.m_7933_(GLFW.GLFW_KEY_TAB, 0, 0);
			} else {
				minecraft.f_91080_.m_5534_(c, 0);
			}
		}
	}

	@Override
	public void escape() {
		minecraft.f_91080_.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
	}

	@Override
	public List<String> toasts() {
		List<String> shown = new ArrayList<>();
		for (Toast toast : minecraft.m_91300_().added) {
			GuiGraphics drawn = new GuiGraphics();
			toast.m_7172_(drawn, minecraft.m_91300_(), 0);
			List<String> lines = new ArrayList<>();
			drawn.texts.forEach(text -> lines.add(text.text()));
			shown.add(String.join(": ", lines));
		}
		return shown;
	}

	@Override
	public List<String> chat() {
		return new ArrayList<>(minecraft.f_91065_.m_93076_().lines);
	}

	@Override
	public List<String> openedLinks() {
		return new ArrayList<>(Util.m_137581_().opened);
	}

	/** The game ticks the screen between what the player does and sees. */
	private void tick() {
		if (minecraft.f_91080_ != null) {
			minecraft.f_91080_.m_86600_();
		}
	}

	/** The screen as the player sees it after a tick: what it draws. */
	private GuiGraphics look() {
		tick();
		GuiGraphics drawn = new GuiGraphics();
		if (minecraft.f_91080_ != null) {
			minecraft.f_91080_.m_88315_(drawn, -1, -1, 0);
		}
		return drawn;
	}

	private static List<AbstractWidget> widgets(GuiEventListener listener, List<AbstractWidget> found) {
		if (listener instanceof AbstractWidget) {
			found.add((AbstractWidget) listener);
		}
		if (listener instanceof AbstractContainerEventHandler) {
			for (GuiEventListener child : ((AbstractContainerEventHandler) listener).m_6702_()) {
				widgets(child, found);
			}
		}
		return found;
	}

	private static void join(Thread thread) {
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
