/*
 * Part of the start (README): the stand-in game under intermediary names (Fabric), driven as a
 * player drives it. Not the real game. It lives in stubs/fabric, beside what OptiFine has
 * otherwise on Fabric, which it calls.
 */
package standin;

import graphics.continuum.FocalEngineCore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_362;
import net.minecraft.class_364;
import net.minecraft.class_368;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.ShadersRender;
import net.optifine.shaders.gui.GuiShaderOptions;
import net.optifine.shaders.gui.GuiShaders;
import net.optifine.shaders.gui.GuiSlotShaders;

import org.lwjgl.glfw.GLFW;

/**
 * Drives the class_310 client as a player would. joinWorld hands one WorldState to its options,
 * level, player and camera; until then frame does nothing, and after it each frame adds one to
 * dayTime and runs OptiFine's Shaders and ShadersRender hooks before renderLevel. Screens are read
 * by ticking and drawing them into a fresh class_332 that records text, plus a recursive walk of
 * visible class_339 children. click waits for the account load thread, then presses and releases
 * at the centre of the first active widget, else drawn text, reading the label.
 */
public final class FabricGame implements Game {
	private final class_310 client;
	private WorldState world;

	public FabricGame(String playerName, String uuid, int width, int height) {
		client = new class_310(playerName, uuid, width, height);
	}

	@Override
	public void joinWorld(WorldState world) {
		this.world = world;
		client.field_1690 = new class_315(world);
		client.field_1687 = new class_638(world);
		client.field_1724 = new class_746(world);
		client.field_1773.method_19418().setup(world);
	}

	@Override
	public void frame() {
		if (world == null) {
			return;
		}
		// The game ticks once a frame.
		world.dayTime++;
		class_757 renderer = client.field_1773;
		class_4184 camera = renderer.method_19418();
		float partialTicks = client.method_1488();
		long finishTimeNano = System.nanoTime();
		class_4587 poseStack = new class_4587();
		Shaders.beginRender(client, camera, partialTicks, finishTimeNano);
		Shaders.setCamera(poseStack, camera, partialTicks);
		if (Shaders.hasShadowMap) {
			ShadersRender.renderShadowMap(renderer, camera, 0, partialTicks, finishTimeNano);
		}
		ShadersRender.beginTerrainCutout();
		ShadersRender.beginTerrainCutoutMipped();
		Shaders.setEntityColor(world.entityColor[0], world.entityColor[1], world.entityColor[2], world.entityColor[3]);
		Shaders.preWater();
		Shaders.endWater();
		renderer.renderLevel(partialTicks, finishTimeNano, poseStack);
	}

	@Override
	public void resize(int width, int height) {
		client.method_22683().resize(width, height);
	}

	@Override
	public void startProfiler() {
		client.startProfiler();
	}

	@Override
	public void openShaderMenu() {
		client.method_1507(new GuiShaders(null));
	}

	@Override
	public void selectPack(String name) {
		GuiSlotShaders list = new GuiSlotShaders();
		list.selectIndex(list.shaderslist.indexOf(name));
	}

	@Override
	public void changeShaderOption() {
		new GuiShaderOptions().buttons.get(0).method_25306();
	}

	@Override
	public String screenTitle() {
		if (client.screen() != null) {
			// The game ticks the screen between what the player does and sees.
			client.screen().method_25393();
		}
		return client.screen() == null ? null : client.screen().method_25440().getString();
	}

	@Override
	public List<String> screenText() {
		List<String> text = new ArrayList<>();
		if (client.screen() != null) {
			List<class_332.Text> drawn = render();
			widgets(client.screen(), w -> text.add(w.method_25369().getString()));
			drawn.forEach(t -> text.add(t.text()));
		}
		text.removeIf(String::isEmpty);
		return text.stream().distinct().toList();
	}

	@Override
	public void click(String label) {
		// The screens read the account, which loads on its own thread: the player waits for it.
		try {
			FocalEngineCore.getInstance().getAccountLoadThread().join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		List<class_332.Text> drawn = render();
		List<double[]> at = new ArrayList<>();
		widgets(client.screen(), w -> {
			if (w.field_22763 && w.method_25369().getString().equals(label)) {
				at.add(new double[] {w.method_46426() + w.method_25368() / 2.0, w.method_46427() + w.method_25364() / 2.0});
			}
		});
		drawn.stream().filter(t -> t.text().equals(label)).forEach(t -> at.add(new double[] {t.x() + t.width() / 2.0, t.y() + 4}));
		if (at.isEmpty()) {
			throw new IllegalArgumentException("Nothing reads \"" + label + "\" on " + screenTitle());
		}
		client.screen().method_25402(at.get(0)[0], at.get(0)[1], 0);
		if (client.screen() != null) {
			client.screen().method_25406(at.get(0)[0], at.get(0)[1], 0);
		}
	}

	@Override
	public void type(String text) {
		// A tab is the Tab key, which moves the focus on.
		for (char c : text.toCharArray()) {
			if (c == '\t') {
				client.screen().method_25404(GLFW.GLFW_KEY_TAB, 0, 0);
			} else {
				client.screen().method_25400(c, 0);
			}
		}
	}

	@Override
	public void escape() {
		client.screen().method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
	}

	@Override
	public List<String> toasts() {
		List<String> shown = new ArrayList<>();
		for (class_368 toast : client.method_1566().toasts()) {
			class_332 graphics = new class_332();
			toast.method_1986(graphics, client.method_1566(), 0);
			shown.add(String.join(": ", graphics.texts().stream().map(class_332.Text::text).toList()));
		}
		return shown;
	}

	@Override
	public List<String> chat() {
		return client.field_1705.method_1743().lines();
	}

	@Override
	public List<String> openedLinks() {
		return class_156.method_668().opened();
	}

	/** The screen as the game shows it: ticked, then drawn. */
	private List<class_332.Text> render() {
		class_332 graphics = new class_332();
		client.screen().method_25393();
		client.screen().method_25394(graphics, -1, -1, 0);
		return graphics.texts();
	}

	private static void widgets(class_362 parent, Consumer<class_339> visit) {
		for (class_364 child : parent.method_25396()) {
			if (child instanceof class_339 widget && widget.field_22764) {
				visit.accept(widget);
			}
			if (child instanceof class_362 container) {
				widgets(container, visit);
			}
		}
	}
}
