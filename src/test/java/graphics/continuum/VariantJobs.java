/*
 * Drives one launched game through an ordered run of installs, downloads, rendering checks,
 * sign-in and sign-out, asserting on screen text, toasts, files, tracked uniforms and GL state.
 * Every test shares one instance, and @Order fixes their sequence, so each test starts from
 * whatever the previous one left: the screen it ended on, the installed builds and the signed-in
 * account. world is handed to the game once and then changed in place between frames, while
 * framesInWorld and windowWidth record what expectedPixel needs to predict the centre pixel.
 */
package graphics.continuum;

import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.network.ContinuumAccount;
import graphics.continuum.network.RestClient;
import graphics.continuum.product.ProductManager;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.util.Util;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.optifine.shaders.Shaders;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.opengl.GL43C;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL45C;

import standin.Game;
import standin.Start;
import standin.WorldState;
import standin.store.StoreServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The jobs of one variant, run as its loader loads it and as a player drives its screens, one
 * after the other in one game against the store stand-in. Each variant's package holds a JobsTest
 * that names the loader and version; it runs in its own JVM with that variant's class path.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public abstract class VariantJobs {

    /**
     * Passed to the launch and, without its dashes, sent as the uuid of the download fetched in
     * packMadeForAnotherPlayerIsNotListed.
     */
    static final String UUID = "0f7ad0e2-a1b6-4c1c-9a4f-1fb8b6f6e001";
    /**
     * The newest build's name, which is also its shader list entry and, with .bin added, its file
     * name under focal/shaderpacks.
     */
    static final String PACK = "Continuum 2.0.5";

    private final String loader;
    private final String version;
    protected StoreServer store;
    protected Game game;
    /**
     * Joined once in packIsListedLoadedAndRenderedInAWorld; later tests change its fields, and the
     * next frame picks them up.
     */
    private final WorldState world = new WorldState();
    /**
     * Counts only the frames rendered through frames(), which expectedPixel turns into the
     * expected colour; a frame drawn any other way would make the prediction drift.
     */
    private int framesInWorld;
    /**
     * Tracks the width last given to game.resize, for the same prediction.
     */
    private int windowWidth = Start.WIDTH;

    protected VariantJobs(String loader, String version) {
        this.loader = loader;
        this.version = version;
    }

    /** Starts the store stand-in in an empty game folder, then the game as its loader does. */
    @BeforeAll
    void startTheGame() throws Exception {
        // Leftover config, installs and packs from an earlier run would break the tests that
        // expect a fresh ad-hoc player with nothing installed.
        for (String folder : new String[]{"config", "focal", "shaderpacks", "resourcepacks"}) {
            Util.deleteFolderRecursive(new File(folder));
        }
        store = StoreServer.start(Path.of("stubs", "store", "store.json"), 0, 3600);
        // Set before Start.launch, so the game started there already has the store's host.
        System.setProperty("focalengine.apiHost", store.getHost());
        game = Start.launch(loader, version, "Steve", UUID);
    }

    private List<String> screen() {
        return game.screenText();
    }

    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        try {
            Start.waitFor(done, what);
        } catch (IllegalStateException e) {
            // A timeout becomes a test failure carrying the screen title, its text and the toasts.
            throw new AssertionError(e.getMessage() + " on " + game.screenTitle() + ": " + screen() + ", toasts " + game.toasts());
        }
    }

    /** Picks the entry of a dropdown, which opens it when the entry is not shown. */
    private void choose(String dropdown, String entry) {
        // An entry already on screen is clicked at once; otherwise the dropdown is clicked first
        // to reveal it.
        if (!screen().contains(entry)) {
            game.click(dropdown);
        }
        game.click(entry);
    }

    /** Finished downloads leave the download list a moment after their toast. */
    private void waitForTheDownloadList() throws InterruptedException {
        // allMatch is also true for an empty map, so having no lists at all counts as empty.
        waitFor("the download list to empty", () -> FocalEngineCore.getInstance().getDownloadManager().getAllDownloads()
                .values().stream().allMatch(List::isEmpty));
    }

    @Test
    @Order(1)
    void engineMessagesReachTheChat() {
        FocalEngineGameInterface.sendMessage("Failed to load shaderpack x");
        assertTrue(game.chat().contains("Failed to load shaderpack x"), game.chat().toString());
    }

    @Test
    @Order(2)
    void adHocPlayerSeesTheFreeProducts() {
        game.openShaderMenu();
        // A fresh ad-hoc player sees this single entry in the shader menu.
        assertEquals(List.of("Continuum Products"), screen());
        game.click("Continuum Products");

        assertEquals("Continuum Product Manager", game.screenTitle());
        assertTrue(screen().containsAll(List.of("Login", "Continuum Public Release", "Stratum", "Stratum Fast Leaves", "Download")), screen().toString());
    }

    @Test
    @Order(3)
    void installShowsItsProgressAndEndsWithAToast() throws Exception {
        // Holding the store's downloads lets the progress and the pack name be read before the
        // download ends.
        store.holdDownloads(true);
        game.click("Download");
        game.click("Current Downloads");
        waitFor("half of the download", () -> screen().contains("50.0%"));
        assertTrue(screen().contains(PACK), screen().toString());

        store.holdDownloads(false);
        waitFor("the download", () -> game.toasts().contains("Download Complete: " + PACK));
        assertTrue(Files.exists(Path.of("focal", "shaderpacks", PACK + ".bin")));
        waitForTheDownloadList();
        game.click("Back");
        // Once the build is installed, the product screen offers Uninstall.
        assertTrue(screen().contains("Uninstall"), screen().toString());
    }

    @Test
    @Order(4)
    void cancelledDownloadLeavesNothing() throws Exception {
        // Picks the older build, 2.0.4, as the download to cancel.
        choose("Build", "2.0.4");
        store.holdDownloads(true);
        game.click("Download");
        game.click("Current Downloads");
        waitFor("half of the download", () -> screen().contains("50.0%"));
        game.click("Cancel");
        store.holdDownloads(false);
        waitFor("the download to go", () -> !screen().contains("Continuum 2.0.4"));

        assertFalse(Files.exists(Path.of("focal", "shaderpacks", "Continuum 2.0.4.bin")));
        // Neither the finished file nor the .downloading file may remain after a cancel.
        assertFalse(Files.exists(Path.of("focal", "shaderpacks", "Continuum 2.0.4.downloading")));
        game.click("Back");
    }

    @Test
    @Order(5)
    void updateIsOfferedOnlyForAStrictlyNewerBuild() throws Exception {
        // With the newest build installed, reopening the product manager must add no toast.
        int toasts = game.toasts().size();
        game.escape();
        game.click("Continuum Products");
        assertEquals(toasts, game.toasts().size(), "the newest build is installed");

        game.click("Uninstall");
        choose("Build", "2.0.4");
        game.click("Download");
        waitFor("the download", () -> game.toasts().contains("Download Complete: Continuum 2.0.4"));
        waitForTheDownloadList();
        game.escape();
        game.click("Continuum Products");
        // With 2.0.4 installed, reopening must end with a toast that begins with the update notice
        // for 2.0.4.
        assertTrue(game.toasts().get(game.toasts().size() - 1).startsWith("Update Available: Continuum 2.0.4 -> "), game.toasts().toString());

        choose("Build", "2.0.4");
        game.click("Uninstall");
        assertFalse(Files.exists(Path.of("focal", "shaderpacks", "Continuum 2.0.4.bin")));
        // PACK is installed again, so the world tests below can load it.
        choose("Build", "2.0.5");
        game.click("Download");
        waitFor("the download", () -> Files.exists(Path.of("focal", "shaderpacks", PACK + ".bin")));
        waitForTheDownloadList();
        game.escape();
    }

    @Test
    @Order(6)
    void packIsListedLoadedAndRenderedInAWorld() throws Exception {
        game.openShaderMenu();
        assertTrue(Shaders.listOfShaders().contains(PACK), Shaders.listOfShaders().toString());

        game.selectPack(PACK);
        // worldTime must read 30000 % 24000 = 6000 below, with whole days cut away.
        world.dayTime = 30000;
        world.moonPhase = 3;
        world.position = new double[]{100.5, 70, -20.5};
        world.entityColor = new float[]{0.5f, 0.25f, 0, 1};
        game.joinWorld(world);
        // Three frames, so expectedPixel(1) is computed with framesInWorld = 3 and windowWidth =
        // Start.WIDTH.
        frames(3);
        assertArrayEquals(expectedPixel(1), Start.pixel(Start.WIDTH / 2, Start.HEIGHT / 2));

        FocalEngineCore engine = FocalEngineCore.getInstance();
        assertEquals((int) (world.dayTime % 24000), (int) tracked("worldTime"));
        assertEquals(world.moonPhase, (int) tracked("moonPhase"));
        // The camera sits at the player's position raised by WorldState.EYE_HEIGHT, so y is 70 +
        // EYE_HEIGHT.
        assertEquals(new Vector3f((float) world.position[0], (float) (world.position[1] + WorldState.EYE_HEIGHT), (float) world.position[2]), tracked("cameraPosition"));
        assertEquals(new Vector4f(world.entityColor), tracked("entityColor"));
        TextureManager textures = engine.getTextureManager();
        // The pack's shadow textures must resolve to the same GL names as the two depth textures
        // and two colour textures of Shaders.sfb.
        assertEquals(List.of(Shaders.sfb.depthTextures.get(0), Shaders.sfb.depthTextures.get(1), Shaders.sfb.colorTexturesFlip.getA(0), Shaders.sfb.colorTexturesFlip.getA(1)),
                Stream.of("shadowtex0", "shadowtex1", "shadowcolor0", "shadowcolor1").map(name -> textures.getTexture(name).getTextureID(null, false)).toList());

        // A blended pass leaves blending off, and the framebuffer with its own renderbuffers makes
        // them once, not every frame.
        assertFalse(GL45C.glIsEnabled(GL45C.GL_BLEND));
        int renderBufferBefore = GL45C.glCreateRenderbuffers();
        frames(2);
        int renderBufferAfter = GL45C.glCreateRenderbuffers();
        GL45C.glDeleteRenderbuffers(new int[]{renderBufferBefore, renderBufferAfter});
        // Renderbuffer names come out one after another here, so a second name exactly one above
        // the first means the two frames in between made none.
        assertEquals(renderBufferBefore + 1, renderBufferAfter);

        // The pack's textures follow the window as the player drags it.
        game.resize(640, 360);
        // Kept in step, so expectedPixel uses 640 from now on; the pixel is still read at the old
        // centre.
        windowWidth = 640;
        frames(1);
        int finalColor = engine.getTextureManager().getTexture("finalColor").getTextureID(null, false);
        // Level 0 of finalColor must be 640 wide after one frame.
        assertEquals(640, GL45C.glGetTextureLevelParameteri(finalColor, 0, GL45C.GL_TEXTURE_WIDTH));
        assertArrayEquals(expectedPixel(1), Start.pixel(Start.WIDTH / 2, Start.HEIGHT / 2));
    }

    @Test
    @Order(7)
    void inGameUniformsFollowTheRulesOfTheWorld() {
        // The first frame after the pack loads has no earlier camera position: the current one stands in.
        game.selectPack(PACK);
        world.position = new double[]{10, 80, 10};
        frames(1);
        Vector3f first = tracked("cameraPosition");
        assertEquals(first, tracked("previousCameraPosition"));
        world.position = new double[]{12, 80, 10};
        frames(1);
        // After the move to x = 12, the previous position is still the first frame's, one frame
        // behind the camera.
        assertEquals(first, tracked("previousCameraPosition"));

        world.fluidAtEyes = "water";
        frames(1);
        // Water at the eyes gives 1, and lava gives 2.
        assertEquals(1, (int) tracked("isEyeInWater"));
        world.fluidAtEyes = "lava";
        frames(1);
        assertEquals(2, (int) tracked("isEyeInWater"));
        // Reset, because world is shared with the tests that follow.
        world.fluidAtEyes = "none";

        world.dimension = "the_nether";
        frames(1);
        // The nether reads -1 and the end reads 1.
        assertEquals(-1, (int) tracked("dimensionID"));
        world.dimension = "the_end";
        frames(1);
        assertEquals(1, (int) tracked("dimensionID"));
        world.dimension = "overworld";
    }

    /** Renders frames in the world, counting them. */
    private void frames(int frames) {
        for (int i = 0; i < frames; i++) {
            game.frame();
            framesInWorld++;
        }
    }

    /**
     * T is inferred from the caller's target type, so a wrong type fails at the caller's cast, not
     * here.
     */
    private static <T> T tracked(String uniform) {
        return FocalEngineCore.getInstance().getTrackedResources().<T>getTrackedUniform(uniform).getValue();
    }

    /** The pixel stubs/pack/shaders/final.fsh makes of what the test gave the game: frames in the world, window width, ACC_STEP. */
    private int[] expectedPixel(int accStep) {
        return Start.expectedPixel(framesInWorld, windowWidth, accStep);
    }

    @Test
    @Order(8)
    void changedShaderOptionReloadsThePack() {
        // After the option change, the expected pixel uses ACC_STEP 2, so a pack that was not
        // reloaded would still give the step-1 colour.
        game.changeShaderOption();
        frames(1);
        assertArrayEquals(expectedPixel(2), Start.pixel(Start.WIDTH / 2, Start.HEIGHT / 2));
    }

    @Test
    @Order(9)
    void profilerSectionsBecomeGlDebugGroups() {
        List<String> groups = new ArrayList<>();
        GL43C.glEnable(GL43C.GL_DEBUG_OUTPUT);
        // Collects the message of each push-group debug event, which is how a profiler section
        // shows up here.
        GL43C.glDebugMessageCallback((source, type, id, severity, length, message, userParam) -> {
            if (type == GL43C.GL_DEBUG_TYPE_PUSH_GROUP) {
                groups.add(org.lwjgl.opengl.GLDebugMessageCallback.getMessage(length, message));
            }
        }, 0);
        frames(1);
        // Before startProfiler, no frame may push the engine's groups.
        assertFalse(groups.contains("focal-pre-render"), "the profiler is not running");

        game.startProfiler();
        frames(1);
        assertTrue(groups.containsAll(List.of("focal-pre-render", "focal-render")), groups.toString());
    }

    @Test
    @Order(10)
    void packMadeForAnotherPlayerIsNotListed() throws Exception {
        RestClient client = new RestClient(URI.create(store.getHost()));
        // Uses the same player id but another user name, fetched straight from the store and
        // dropped beside the installed packs.
        byte[] madeForAlex = client.create("/downloads/get_download/101").addQueryString("uuid", UUID.replace("-", ""))
                .addQueryString("username", "mc:Alex").executeGet().getContent();
        Files.write(Path.of("focal", "shaderpacks", "continuum-alex.bin"), madeForAlex);

        List<String> listed = Shaders.listOfShaders();
        assertTrue(listed.contains(PACK), listed.toString());
        // The real pack stays listed, while the file made for the other user does not.
        assertFalse(listed.contains("continuum-alex"), listed.toString());
    }

    @Test
    @Order(11)
    void refusedSignInShowsTheServersMessage() throws Exception {
        game.click("Continuum Products");
        game.click("Login");
        game.type("\tAlex\tnot-alex-pass");
        game.click("Login");
        waitFor("the sign-in", () -> screen().contains("Wrong user name or password."));
        // The refused sign-in leaves the ad-hoc account in place.
        assertTrue(FocalEngineCore.getInstance().getAccount().isAdhocAccount());
        game.click("Back");
    }

    @Test
    @Order(12)
    void signInSavesTheAccountForTheNextStart() throws Exception {
        game.click("Login");
        game.type("\tAlex\talex-pass");
        game.click("Login");
        waitFor("the sign-in", () -> "Continuum Product Manager".equals(game.screenTitle()));

        assertTrue(screen().containsAll(List.of("Alex", "Continuum Early Access", "Continuum RT")), screen().toString());
        ContinuumAccount saved = ContinuumAccount.loadAccountJson();
        assertEquals("Alex", saved.getUsername());
        assertFalse(saved.isAdhocAccount());
        // The saved file holds the running account's login token, so the next start signs in as
        // the same user.
        assertEquals(FocalEngineCore.getInstance().getAccount().getLoginToken(), saved.getLoginToken());
        // One product per family, holding that family's builds
        ProductManager products = FocalEngineCore.getInstance().getProductManager();
        // Five products in all, and the public release family holds two builds, matching the 2.0.4
        // and 2.0.5 used above.
        assertEquals(5, products.getProductList().size());
        assertEquals(2, products.getProduct(ContinuumProductType.CONTINUUM_PUBLIC_RELEASE).getAllItems().size());
    }

    @Test
    @Order(13)
    void resolutionProjectAndBuildAreChosen() {
        game.click("Stratum");
        choose("Resolution", "256");
        choose("Build", "Build 40");
        assertTrue(screen().contains("Download"), screen().toString());

        game.click("Continuum Early Access");
        choose("Version", "2.1");
        choose("Build", "Build 310");
        // A build the account does not own offers Purchase where an owned one offers Download.
        assertTrue(screen().contains("Purchase"), screen().toString());
    }

    @Test
    @Order(14)
    void buildNotOwnedOffersTheStoreLink() {
        game.click("Continuum Early Access");
        game.click("Purchase");
        // The link is untrusted: the title is the plain key chat.link.confirm, and the confirming
        // button reads gui.yes, as ConfirmOpenLinkScreen chooses when trusted is false.
        assertEquals("chat.link.confirm", game.screenTitle());
        String link = screen().stream().filter(text -> text.startsWith("https://")).findFirst().orElseThrow();
        game.click("gui.yes");
        // Exactly one link was opened, the one the screen showed.
        assertEquals(List.of(link), game.openedLinks());
    }

    @Test
    @Order(15)
    void failedDownloadShowsAToastAndRestarts() throws Exception {
        // Tokens that expire at once: a 401 refreshes the token once, then the list gives up.
        ContinuumAccount account = FocalEngineCore.getInstance().getAccount();
        store.setTokenLifetime(0);
        assertTrue(account.refreshAccessToken());
        int refreshes = store.refreshes();
        assertFalse(account.refreshDownloadsList(false));
        // The failing list costs exactly one more refresh before giving up.
        assertEquals(refreshes + 1, store.refreshes());

        // A download with the expired token fails, and so does its restart.

        game.click("Stratum Fast Leaves");
        game.click("Download");
        waitFor("the failure", () -> game.toasts().get(game.toasts().size() - 1).startsWith("Download Failed"));
        // Counted so the restart's failure can be told apart from the one already last.
        int failures = game.toasts().size();
        game.click("Current Downloads");
        game.click("Restart");
        // Both checks are needed: until the new toast appears, the last one is still the earlier
        // failure.
        waitFor("the restarted download to fail", () -> game.toasts().size() > failures && game.toasts().get(game.toasts().size() - 1).startsWith("Download Failed"));

        // With tokens that live, the 401 is answered by one refresh and the list comes.
        store.setTokenLifetime(3600);
        assertTrue(account.refreshDownloadsList(false));
        // One refresh for the failing call above and one here: two since refreshes was read.
        assertEquals(refreshes + 2, store.refreshes());

        // A download that cannot take the old install's place fails too.
        Path install = Path.of("resourcepacks", "Stratum Performance Leaves.zip");
        // A folder at the install path, with a child inside, keeps the new file from taking its
        // place.
        Files.createDirectories(install.resolve("in-use"));
        int failed = game.toasts().size();
        game.click("Restart");
        waitFor("the download that cannot be installed to fail", () -> game.toasts().size() > failed && game.toasts().get(game.toasts().size() - 1).startsWith("Download Failed"));
        // Removed again so later tests find the path free, and Remove clears the failed entry.
        Util.deleteFolderRecursive(install.toFile());
        game.click("Remove");
        game.click("Back");
    }

    @Test
    @Order(16)
    void refusedRefreshAndLogOutGoBackToTheAdHocAccount() throws Exception {
        ContinuumAccount expired = ContinuumAccount.loadAccountJson();
        // Swaps the saved login token for one the store does not know, so refreshing from the
        // saved file is refused.
        Files.writeString(Path.of("config", "focal-engine", "account.json"), Files.readString(Path.of("config", "focal-engine", "account.json"))
                .replace(expired.getLoginToken(), "forgotten-by-the-store"));
        assertFalse(ContinuumAccount.loadAccountJson().refreshAccessToken());
        // A refused refresh drops the running account back to ad-hoc as well.
        assertTrue(FocalEngineCore.getInstance().getAccount().isAdhocAccount());
        assertTrue(ContinuumAccount.loadAccountJson().isAdhocAccount(), "the ad-hoc account is saved in its place");

        game.escape();
        game.click("Continuum Products");
        // Signs in once more, so that logging out has a real account to leave.
        game.click("Login");
        game.type("\tAlex\talex-pass");
        game.click("Login");
        waitFor("the sign-in", () -> "Continuum Product Manager".equals(game.screenTitle()));
        game.click("Alex");
        game.click("Logout");
        assertTrue(screen().contains("Login"), screen().toString());
        // Logging out returns to the ad-hoc account and brings back the Login button.
        assertTrue(FocalEngineCore.getInstance().getAccount().isAdhocAccount());
    }
}
