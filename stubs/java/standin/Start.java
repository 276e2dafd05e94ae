/*
 * The start (README): does the host's part and no more. It plays the loader (Forge: the jar
 * manifest's MixinConnector and the @Mod classes; Fabric: fabric.mod.json's preLaunch
 * entrypoints), with the Mixin stand-in weaving as a java agent, then the stand-in game in a
 * hidden GLFW window with an OpenGL 4.5 core context, and prints what a player would see.
 * Not the real game or loader.
 *
 * Arguments: loader (forge|fabric), Minecraft version, player name, player UUID, API host
 * ("local" starts the store stand-in of stubs/store), pack, frames.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.tracking.TrackedResources;
import graphics.continuum.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.optifine.shaders.Shaders;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL45C;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.connect.IMixinConnector;

public final class Start {
	public static final int WIDTH = 854;
	public static final int HEIGHT = 480;

	private Start() {
	}

	/** Runs the start; whatever fails ends the run (the store stand-in's threads would keep it going). */
	public static void main(String[] args) {
		if (args.length < 7) {
			System.err.println("usage: Start forge|fabric <minecraft version> <player name> <player uuid> <api host|local> <pack> <frames>");
			System.exit(2);
		}
		try {
			run(args);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	private static void run(String[] args) throws Exception {
		String loader = args[0];
		// A new player's game folder: nothing installed, signed in or downloaded yet
		for (String folder : new String[] {"config", "focal", "shaderpacks", "resourcepacks"}) {
			Util.deleteFolderRecursive(new File(folder));
		}
		useApiHost(args[4]);
		Game game = launch(loader, args[1], args[2], args[3]);

		// The shader menu and the product manager, as the player with the ad-hoc account
		game.openShaderMenu();
		printScreen(game);
		game.click("Continuum Products");
		printScreen(game);

		// The latest build of the pack is installed
		game.click("Download");
		waitFor(() -> !game.toasts().isEmpty(), "the download's toast");
		printScreen(game);

		// It is listed in the shader menu and picked; the player joins a world, which it renders
		game.openShaderMenu();
		System.out.println("shader list: " + Shaders.listOfShaders());
		game.selectPack(args[5]);
		WorldState world = new WorldState();
		world.dayTime = 5000;
		world.moonPhase = 3;
		world.position = new double[] {100.5, 70, -20.5};
		world.mainHand = 812;
		game.joinWorld(world);
		int frames = Integer.parseInt(args[6]);
		render(game, frames, frames, 1);
		printInGameUniforms(world);
		game.changeShaderOption();
		render(game, 1, frames + 1, 2);

		// Sign-in: refused, then as the store stand-in's first user; a build not owned offers the
		// store link; log out
		String[] user = firstStoreUser();
		game.click("Continuum Products");
		game.click("Login");
		game.type("\t" + user[0] + "\t" + "not-" + user[1]);
		game.click("Login");
		waitFor(() -> !game.screenText().contains("Logging In..."), "the sign-in");
		printScreen(game);
		game.click("Back");
		game.click("Login");
		game.type("\t" + user[0] + "\t" + user[1]);
		game.click("Login");
		waitFor(() -> "Continuum Product Manager".equals(game.screenTitle()), "the sign-in");
		printScreen(game);
		game.click("Continuum Early Access");
		game.click("Purchase");
		printScreen(game);
		game.click("gui.yes");
		game.click(user[0]);
		game.click("Logout");
		printScreen(game);

		for (String toast : game.toasts()) {
			System.out.println("toast: " + toast);
		}
		for (String line : game.chat()) {
			System.out.println("chat: " + line);
		}
		for (String link : game.openedLinks()) {
			System.out.println("link opened: " + link);
		}
	}

	/**
	 * Renders frames, then prints a pixel of the pack's output beside the one that the pack makes
	 * (see stubs/pack/shaders/final.fsh) of what the game was given: the frames rendered in the
	 * world so far, the window's width, the pack's option ACC_STEP.
	 */
	static void render(Game game, int frames, int framesInWorld, int accStep) {
		for (int i = 0; i < frames; i++) {
			game.frame();
		}
		System.out.println("pixel after " + frames + " frames: " + Arrays.toString(pixel(WIDTH / 2, HEIGHT / 2)) + ", expected "
				+ Arrays.toString(expectedPixel(framesInWorld, WIDTH, accStep)) + " (" + framesInWorld + " frames in the world, window width "
				+ WIDTH + ", ACC_STEP " + accStep + ")");
	}

	/** The pixel that stubs/pack/shaders/final.fsh makes of the frames rendered in the world, the window's width and ACC_STEP. */
	public static int[] expectedPixel(int framesInWorld, int windowWidth, int accStep) {
		return new int[] {framesInWorld % 256, 6 * accStep, windowWidth / 16 % 256, 255};
	}

	/** The in-game uniforms that the engine tracks, each beside the world's value or OptiFine's. */
	static void printInGameUniforms(WorldState world) {
		FocalEngineCore engine = FocalEngineCore.getInstance();
		TrackedResources tracked = engine.getTrackedResources();
		System.out.println("in-game uniforms (world's value in brackets): worldTime " + tracked.getTrackedUniform("worldTime").getValue()
				+ " (" + world.dayTime % 24000 + "), moonPhase " + tracked.getTrackedUniform("moonPhase").getValue() + " (" + world.moonPhase
				+ "), cameraPosition " + tracked.getTrackedUniform("cameraPosition").getValue() + " (" + world.position[0] + " "
				+ (world.position[1] + WorldState.EYE_HEIGHT) + " " + world.position[2] + "), sunPosition " + tracked.getTrackedUniform("sunPosition").getValue()
				+ " (OptiFine's " + Arrays.toString(Arrays.copyOf(Shaders.sunPosition, 3)) + "), entityColor " + tracked.getTrackedUniform("entityColor").getValue()
				+ " (" + Arrays.toString(world.entityColor) + "), cameraFov " + tracked.getTrackedUniform("cameraFov").getValue() + " (" + world.fov
				+ "), shadowtex1 " + engine.getTextureManager().getTexture("shadowtex1").getTextureID(null, false)
				+ " (OptiFine's shadow depth texture " + Shaders.sfb.depthTextures.get(1) + ")");
	}

	/** A pixel of the colour texture of the pack's default framebuffer, as 8-bit RGBA. */
	public static int[] pixel(int x, int y) {
		FocalEngineCore engine = FocalEngineCore.getInstance();
		String output = engine.getFrameBufferManager().getDefaultFrameBuffer().getInfo().getColorAttachment();
		ByteBuffer rgba = BufferUtils.createByteBuffer(4);
		GL45C.glGetTextureSubImage(engine.getTextureManager().getTexture(output).getTextureID(null, false), 0, x, y, 0, 1, 1, 1,
				GL45C.GL_RGBA, GL45C.GL_UNSIGNED_BYTE, rgba);
		return new int[] {rgba.get(0) & 0xFF, rgba.get(1) & 0xFF, rgba.get(2) & 0xFF, rgba.get(3) & 0xFF};
	}

	/** Name and password of the first user of the store stand-in's data. */
	static String[] firstStoreUser() throws IOException {
		JsonNode first = new ObjectMapper().readTree(Paths.get("stubs", "store", "store.json").toFile()).get("users").get(0);
		return new String[] {first.get("name").asText(), first.get("password").asText()};
	}

	/** What the player waits for, such as a download or a sign-in, within a minute. */
	public static void waitFor(BooleanSupplier done, String what) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("Waited a minute for " + what);
			}
		}
	}

	/** Points the account client at the API host; "local" starts the store stand-in first. */
	public static void useApiHost(String apiHost) throws Exception {
		if (apiHost.equals("local")) {
			apiHost = standin.store.StoreServer.start(Paths.get("stubs", "store", "store.json"), 0, 3600).getHost();
		}
		System.setProperty("focalengine.apiHost", apiHost);
	}

	/**
	 * Loads the mod as the loader does, then opens the window and starts the game, as the launcher
	 * does.
	 */
	public static Game launch(String loader, String version, String playerName, String uuid) throws Exception {
		if (loader.equals("forge")) {
			loadOnForge();
		} else {
			System.setProperty("fabric.gameVersion", version);
			loadOnFabric();
		}
		openWindow();
		String family = loader.equals("forge") ? "standin.ForgeGame" : "standin.FabricGame";
		return (Game) Class.forName(family).getConstructor(String.class, String.class, int.class, int.class)
				.newInstance(playerName, uuid, WIDTH, HEIGHT);
	}

	/** Connects each jar manifest's MixinConnector, then creates the classes marked @Mod with the mod id of mods.toml. */
	static void loadOnForge() throws Exception {
		ClassLoader classLoader = Start.class.getClassLoader();
		for (URL url : Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
			try (InputStream in = url.openStream()) {
				String connector = new Manifest(in).getMainAttributes().getValue("MixinConnector");
				if (connector != null) {
					((IMixinConnector) Class.forName(connector).getConstructor().newInstance()).connect();
				}
			}
		}
		URL modsToml = classLoader.getResource("META-INF/mods.toml");
		String modsText = new String(modsToml.openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The greedy match keeps only the last modId in mods.toml, and a file with none comes back
		// whole as the id; Forge reads every [[mods]] entry.
		String modId = modsText.replaceAll("(?s).*modId\\s*=\\s*\"([^\"]+)\".*", "$1");
		for (String modClass : classesMarkedMod(Paths.get(modsToml.toURI()).getParent().getParent(), modId)) {
			Class.forName(modClass).getConstructor().newInstance();
		}
	}

	private static List<String> classesMarkedMod(Path root, String modId) throws IOException {
		List<String> found = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
					private String name;

					@Override
					public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
						this.name = name;
					}

					@Override
					public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
						if (!descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) {
							return null;
						}
						return new AnnotationVisitor(Opcodes.ASM9) {
							@Override
							public void visit(String key, Object value) {
								if (key.equals("value") && modId.equals(value)) {
									found.add(name.replace('/', '.'));
								}
							}
						};
					}
				}, ClassReader.SKIP_CODE);
			}
		}
		return found;
	}

	/** Runs the preLaunch entrypoints of fabric.mod.json. */
	static void loadOnFabric() throws Exception {
		try (InputStream in = Start.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
			JsonNode modJson = new ObjectMapper().readTree(in);
			// Only preLaunch entrypoints run, each read as a bare class name; Fabric also runs the
			// main and client entrypoints and accepts object entries with a value field, which
			// fail here.
			for (JsonNode entrypoint : modJson.path("entrypoints").path("preLaunch")) {
				((PreLaunchEntrypoint) Class.forName(entrypoint.asText()).getConstructor().newInstance()).onPreLaunch();
			}
		}
	}

	/** A hidden GLFW window with an OpenGL 4.5 core context, current on this thread. */
	static void openWindow() {
		if (!GLFW.glfwInit()) {
			throw new IllegalStateException("GLFW could not start (is there a display?)");
		}
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		// Minecraft asks for a 3.2 core context; 4.5 is asked here because pixel reads the output
		// with glGetTextureSubImage, which OpenGL 4.5 adds.
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 4);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 5);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
		long window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft", 0, 0);
		if (window == 0) {
			throw new IllegalStateException("No OpenGL 4.5 core context");
		}
		GLFW.glfwMakeContextCurrent(window);
		GL.createCapabilities();
	}

	static void printScreen(Game game) {
		System.out.println("screen: " + game.screenTitle());
		for (String text : game.screenText()) {
			System.out.println("  " + text);
		}
	}
}
