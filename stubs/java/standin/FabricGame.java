/*
 * Part of the start (README): the stand-in game under intermediary names (Fabric), driven as a
 * player drives it. Not the real game.
 */
package standin;

import graphics.continuum.FocalEngineCore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_362;
import net.minecraft.class_364;
import net.minecraft.class_368;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.optifine.shaders.Shaders;
import net.optifine.shaders.ShadersRender;
import net.optifine.shaders.gui.GuiShaderOptions;
import net.optifine.shaders.gui.GuiSlotShaders;

import org.lwjgl.glfw.GLFW;

public final class FabricGame implements Game {
	private final class_310 client;

	public FabricGame(String playerName, String uuid, int width, int height) {
		client = new class_310(playerName, uuid, width, height);
	}

	@Override
	public void frame() {
		class_4184 camera = client.field_1773.method_19418();
		Shaders.beginRender(client, camera, 0, System.nanoTime());
		Shaders.setCamera(new class_4587(), camera, 0);
		ShadersRender.beginTerrainCutout();
		client.field_1773.renderLevel(0, System.nanoTime(), new class_4587());
	}

	@Override
	public void startProfiler() {
		client.startProfiler();
	}

	@Override
	public void openShaderMenu() {
		// On Fabric the shader menu is a class_437 (stubs/fabric); stubs/java holds Forge's.
		try {
			client.method_1507((class_437) Class.forName("net.optifine.shaders.gui.GuiShaders").getConstructor(class_437.class).newInstance((Object) null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void selectPack(String name) {
		GuiSlotShaders list = new GuiSlotShaders();
		list.selectIndex(list.shaderslist.indexOf(name));
	}

	@Override
	public void changeShaderOption() {
		new GuiShaderOptions().buttons.get(0).m_5691_();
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
