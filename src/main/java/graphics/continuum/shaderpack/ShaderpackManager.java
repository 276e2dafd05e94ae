/*
 * Finds encrypted .bin shader packs in focal/shaderpacks whose file names start with an allowed
 * prefix, and registers them by file name. loadShaderpack picks one by name without extension and
 * builds the renderer managers that preRender and renderFrame then drive each frame; destroy tears
 * them all down and nulls them. The manager fields are therefore only non-null while a pack is
 * loaded, and the per-frame methods must run only in that state. Decryption keys come from the
 * signed-in account, and keys that fail for a file are remembered so later rescans skip that file.
 */
package graphics.continuum.shaderpack;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.impl.api.game.FocalEngineGameProfiler;
import graphics.continuum.renderer.framebuffer.FrameBuffer;
import graphics.continuum.renderer.framebuffer.FrameBufferManager;
import graphics.continuum.renderer.renderpass.RenderPassManager;
import graphics.continuum.renderer.shaderstorage.ShaderStorageManager;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.uniform.UniformManager;
import graphics.continuum.renderer.vertex.VertexManager;
import graphics.continuum.shaderpack.impl.EncryptedFocalShaderpack;
import graphics.continuum.tracking.TrackedResources;
import graphics.continuum.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL46C;

public class ShaderpackManager {

    public static final Path SHADERPACKS_FOLDER;
    public static final Path CONFIGS_FOLDER;
    /**
     * Prefixes are compared with the lowercased file name, so a prefix containing uppercase
     * letters can never match.
     */
    private final List<String> whitelist;
    /**
     * Keyed by the full file name with extension, such as "continuum-x.bin", while the pack's own
     * name drops the extension.
     */
    private final Map<String, FocalShaderpackBase> registeredPacks;
    // Keys that already failed to decrypt a given pack file, so the pack is not retried with them
    private final Map<String, List<byte[]>> alreadyUsedEncryptionKeys;
    /**
     * Null until writePackToTempDirectory creates a directory; each call deletes the previous one
     * before making a new one.
     */
    public static Path TEMP_DIRECTORY;
    private FocalShaderpackBase currentShaderpack;
    private FrameBufferManager frameBufferManager;
    private RenderPassManager renderPassManager;
    private TextureManager textureManager;
    private UniformManager uniformManager;
    private VertexManager vertexManager;
    private TrackedResources trackedResources;
    private ShaderStorageManager shaderStorageManager;

    public ShaderpackManager() {
        this.whitelist = new ArrayList<>();
        this.registeredPacks = new HashMap<>();
        this.alreadyUsedEncryptionKeys = new HashMap<>();
        allowPack("continuum");
    }

    static {
        TEMP_DIRECTORY = null;
        SHADERPACKS_FOLDER = Paths.get("focal", "shaderpacks");
        CONFIGS_FOLDER = Paths.get("focal", "configs");
    }

    /**
     * Rescans first so packs added since the last scan can be found; leaves the current pack null
     * when no name matches.
     */
    public void setupShaderpack(String name) {
        rescan();
        this.currentShaderpack = getPack(name);
        if (this.currentShaderpack != null) {
            this.currentShaderpack.create();
            this.currentShaderpack.extractConfigFolder();
        }
    }

    /**
     * With the same pack loaded and no force, nothing is rebuilt. Otherwise the old renderer is
     * torn down before the lookup, so an unknown name throws with nothing loaded, and a failure
     * while building the renderer is logged, reported in game and torn down again so no half-built
     * managers remain.
     */
    public void loadShaderpack(String name, boolean forceReload) {
        if (this.currentShaderpack != null && this.currentShaderpack.getName().equals(name) && !forceReload)
            return;
        destroy();
        if (name == null) {
            this.currentShaderpack = null;
        } else {
            setupShaderpack(name);
            if (this.currentShaderpack == null)
                throw new IllegalArgumentException("No shaderpack with the name " + name + " present");
            try {
                initRenderer();
            } catch (Exception e) {
                FocalEngineCore.getInstance().getLogger().error("Failed to load shaderpack:", e);
                FocalEngineGameInterface.sendMessage("Failed to load shaderpack " + name + ": " + e.getMessage());
                destroy();
            }
        }
    }

    /**
     * Managers are built in this fixed order, each given this manager, so a later one can reach
     * earlier ones through the getters; render passes come last.
     */
    private void initRenderer() throws Exception {
        GL46C.glEnable(GL46C.GL_DEBUG_OUTPUT_SYNCHRONOUS);
        FocalEngineCore.GL_DEBUG_GROUPS = false;
        this.currentShaderpack.create();
        this.currentShaderpack.extractConfigFolder();
        this.trackedResources = new TrackedResources();
        FocalEngineGameInterface.updateTrackedWindowUniforms(this.trackedResources);
        this.trackedResources.updateRelations();
        // Stays true until the end of the first renderFrame after loading, which sets it false.
        this.trackedResources.markUniformUpdate("firstFrame", true);
        this.vertexManager = new VertexManager(this);
        this.textureManager = new TextureManager(this);
        this.frameBufferManager = new FrameBufferManager(this);
        this.uniformManager = new UniformManager(this);
        this.shaderStorageManager = new ShaderStorageManager(this);
        this.renderPassManager = new RenderPassManager(this);
        GL46C.glUseProgram(0);
    }

    /**
     * Only valid while a pack is loaded, as every manager field is dereferenced. Uniform data and
     * relations are refreshed before textures, framebuffers and storage are updated, and textures
     * are cleared before the default framebuffer is bound.
     */
    public void preRender() {
        FocalEngineGameProfiler.push("focal-pre-render");
        FocalEngineGameInterface.updateTrackedWindowUniforms(this.trackedResources);
        FocalEngineGameInterface.updateTrackedInGameUniforms(this.trackedResources);
        this.trackedResources.updateRelations();
        this.vertexManager.updateVertexArray();
        this.textureManager.updateAll();
        this.frameBufferManager.updateAll();
        this.shaderStorageManager.updateAll();
        this.textureManager.clearTextures();
        FrameBuffer defaultFrameBuffer = this.frameBufferManager.getDefaultFrameBuffer();
        defaultFrameBuffer.bind();
        int textureID = this.textureManager.getTexture(defaultFrameBuffer.getInfo().getColorAttachment()).getTextureID(null, false);
        // Attaches the texture named by the default framebuffer's color attachment as attachment 0
        // and makes it the draw buffer, so later draws to that framebuffer land in that texture.
        GL46C.glNamedFramebufferTexture(defaultFrameBuffer.getID(), GL46C.GL_COLOR_ATTACHMENT0, textureID, 0);
        GL46C.glNamedFramebufferDrawBuffer(defaultFrameBuffer.getID(), GL46C.GL_COLOR_ATTACHMENT0);
        FocalEngineGameProfiler.pop();
    }

    public void renderFrame() {
        FocalEngineGameProfiler.push("focal-render");
        // Relations are refreshed again before uniform blocks upload, after anything preRender
        // changed.
        this.trackedResources.updateRelations();
        this.uniformManager.updateUniformBlocks();
        this.renderPassManager.renderFrame();
        // Completing the frame and clearing firstFrame after the passes means only the first frame
        // after a load sees firstFrame true.
        this.trackedResources.completeFrame();
        this.trackedResources.markUniformUpdate("firstFrame", false);
        FocalEngineGameProfiler.pop();
    }

    /**
     * Destroys render passes first, as they use resources owned by the other managers; safe to
     * call when nothing was created, or again, because each manager is null checked and cleared.
     */
    public void destroy() {
        FocalEngineCore.GL_DEBUG_GROUPS = false;
        // Runs unconditionally, so even a destroy with nothing loaded needs a current GL context.
        GL46C.glDisable(GL46C.GL_DEBUG_OUTPUT_SYNCHRONOUS);
        if (this.renderPassManager != null)
            this.renderPassManager.destroy(this);
        if (this.frameBufferManager != null)
            this.frameBufferManager.destroy(this);
        if (this.textureManager != null)
            this.textureManager.destroy();
        if (this.uniformManager != null)
            this.uniformManager.destroy();
        if (this.vertexManager != null)
            this.vertexManager.destroy(this);
        if (this.shaderStorageManager != null)
            this.shaderStorageManager.destroy();
        if (this.trackedResources != null)
            this.trackedResources.destroy();
        this.renderPassManager = null;
        this.frameBufferManager = null;
        this.textureManager = null;
        this.uniformManager = null;
        this.vertexManager = null;
        this.shaderStorageManager = null;
        this.trackedResources = null;
        // Clearing the current pack makes a later loadShaderpack with the same name rebuild
        // instead of returning early.
        this.currentShaderpack = null;
        GL46C.glUseProgram(0);
    }

    /**
     * Compares the name with each key minus its last extension: "continuum-x.bin" matches
     * "continuum-x", "pack.v2.bin" matches "pack.v2", and a key with no dot is compared whole. A
     * null name never matches, giving null.
     */
    public FocalShaderpackBase getPack(String name) {
        String matchingKey = "";
        for (String key : this.registeredPacks.keySet()) {
            int lastIndex = key.lastIndexOf('.');
            if (lastIndex == -1)
                lastIndex = key.length();
            if (key.substring(0, lastIndex).equals(name)) {
                matchingKey = key;
                break;
            }
        }
        return !matchingKey.isEmpty() ? this.registeredPacks.get(matchingKey) : null;
    }

    /**
     * Returns the names packs were loaded with, which have no extension, in HashMap order, not the
     * registration keys.
     */
    public List<String> getInjectedNames() {
        List<String> injectedNames = new ArrayList<>();
        this.registeredPacks.values().forEach(pack -> injectedNames.add(pack.getName()));
        return injectedNames;
    }

    /**
     * Reads the whole resource into memory; throws IllegalStateException when no pack is active.
     */
    public byte[] getShaderpackResourceData(String path) throws IOException {
        if (this.currentShaderpack == null)
            throw new IllegalStateException("No Focal Engine shader pack is active");
        InputStream stream = this.currentShaderpack.getData(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = stream.read(buffer)) != -1)
                    out.write(buffer, 0, read);
                out.close();
                stream.close();
                return out.toByteArray();
            } catch (Throwable throwable) {
                try {
                    out.close();
                } catch (Throwable throwable1) {
                    throwable.addSuppressed(throwable1);
                }
                throw throwable;
            }
        } catch (Throwable throwable) {
            if (stream != null)
                try {
                    stream.close();
                } catch (Throwable throwable1) {
                    throwable.addSuppressed(throwable1);
                }
            throw throwable;
        }
    }

    public String getShaderpackResourceString(String internalPath) throws IOException {
        return new String(getShaderpackResourceData(internalPath), StandardCharsets.UTF_8);
    }

    /**
     * Ensures both folders exist, then waits up to 30 seconds for the account thread so the
     * account key is known before packs are decrypted. Without an account the key is an empty
     * array, and encrypted packs fail to load with it.
     */
    public void rescan() {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        Logger logger = engineInstance.getLogger();
        if (!Files.isDirectory(SHADERPACKS_FOLDER))
            try {
                Files.createDirectories(SHADERPACKS_FOLDER);
            } catch (IOException e) {
                logger.error("Failed to create shaderpacks directory: ", e);
            }
        if (!Files.isDirectory(CONFIGS_FOLDER))
            try {
                Files.createDirectories(CONFIGS_FOLDER);
            } catch (IOException e) {
                logger.error("Failed to create configs directory: ", e);
            }
        if (engineInstance.getAccountLoadThread().isAlive()) {
            logger.info("Account load thread is still running, waiting for thread to finish before continuing...");
            try {
                engineInstance.getAccountLoadThread().join(30000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            logger.info("Account load thread finished, continuing...");
        }
        byte[] encryptionKey = engineInstance.hasAccount() ? engineInstance.getAccount().getEncryptionKey() : new byte[0];
        if (!engineInstance.hasAccount())
            logger.warn("User is not currently logged into a Continuum Graphics account, so encrypted packs will be unavailable until they log in.");
        try {
            // Dropping packs whose files are gone first lets a replaced file be loaded again as a
            // new pack.
            deregisterRemovedPacks();
            Stream<Path> pathsStream = Files.list(SHADERPACKS_FOLDER);
            try {
                // Collects the directory entries into an array before looping over them.
                for (Object o : pathsStream.toArray()) {
                    Path path = (Path)o;
                    String fileName = path.getFileName().toString();
                    String fileNameNoExt = Util.getFileNameNoExt(fileName);
                    boolean validPack = false;
                    for (String allowedPrefix : this.whitelist) {
                        if (path.getFileName().toString().toLowerCase().startsWith(allowedPrefix)) {
                            validPack = true;
                            break;
                        }
                    }
                    // Files already registered under this full name are skipped, so a rescan does
                    // not reload them.
                    if (!validPack || this.registeredPacks.containsKey(fileName))
                        continue;
                    Path packConfigFolderPath = CONFIGS_FOLDER.resolve(fileNameNoExt);
                    // Only regular files ending in ".bin" are tried. List.contains compares byte
                    // arrays by reference, so a key is skipped only when that same array instance
                    // already failed for this file.
                    if (!path.toString().endsWith(".bin") || !Files.isRegularFile(path) || (this.alreadyUsedEncryptionKeys.containsKey(fileName) && (this.alreadyUsedEncryptionKeys.get(fileName)).contains(encryptionKey)))
                        continue;
                    try {
                        EncryptedFocalShaderpack pack = EncryptedFocalShaderpack.load(fileNameNoExt, path.toFile(), encryptionKey, packConfigFolderPath);
                        // A successful load clears any record of failed keys for this file.
                        this.registeredPacks.put(fileName, pack);
                        this.alreadyUsedEncryptionKeys.remove(fileName);
                    } catch (IOException e) {
                        // An IOException from loading records the key as failed for this file and
                        // moves on to the next file.
                        if (!this.alreadyUsedEncryptionKeys.containsKey(fileName))
                            this.alreadyUsedEncryptionKeys.put(fileName, new ArrayList<>());
                        (this.alreadyUsedEncryptionKeys.get(fileName)).add(encryptionKey);
                    }
                }
            } catch (Throwable throwable) {
                if (pathsStream != null)
                    try {
                        pathsStream.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                throw throwable;
            }
            // The listing stream is closed on both the normal and the throwing path; a listing
            // IOException is only printed, so the scan still logs that it finished.
            if (pathsStream != null)
                pathsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        logger.info("Finished scanning for shader packs!");
    }

    /**
     * Also clears failed keys, so the file is tried again with any key on the next rescan.
     */
    public void deregister(String registeredName) {
        this.registeredPacks.remove(registeredName);
        this.alreadyUsedEncryptionKeys.remove(registeredName);
    }

    public void deregisterEncryptedPacks() {
        // Names are collected first and removed afterwards, because removing from the map while
        // iterating its entries would throw ConcurrentModificationException.
        List<String> packsToRemove = new ArrayList<>();
        for (Map.Entry<String, FocalShaderpackBase> entry : this.registeredPacks.entrySet()) {
            String registeredName = entry.getKey();
            FocalShaderpackBase registeredPack = entry.getValue();
            if (registeredPack instanceof EncryptedFocalShaderpack)
                packsToRemove.add(registeredName);
        }
        packsToRemove.forEach(this::deregister);
    }

    /**
     * A pack is dropped when its file no longer exists under the shaderpacks folder; names are
     * collected first for the same iteration reason.
     */
    public void deregisterRemovedPacks() {
        List<String> packsToRemove = new ArrayList<>();
        for (String registeredName : this.registeredPacks.keySet()) {
            Path registeredPath = SHADERPACKS_FOLDER.resolve(registeredName);
            if (!Files.exists(registeredPath))
                packsToRemove.add(registeredName);
        }
        packsToRemove.forEach(this::deregister);
    }

    /**
     * Prefixes are added as given and duplicates are kept.
     */
    public void allowPack(String packFileNameStart) {
        this.whitelist.add(packFileNameStart);
    }

    public boolean isAnyShaderpackLoaded() {
        return (this.currentShaderpack != null);
    }

    public FocalShaderpackBase getCurrentShaderpack() {
        return this.currentShaderpack;
    }

    private void nameMinecraftObjects() {}

    public FrameBufferManager getFrameBufferManager() {
        return this.frameBufferManager;
    }

    public RenderPassManager getRenderPassManager() {
        return this.renderPassManager;
    }

    public UniformManager getUniformManager() {
        return this.uniformManager;
    }

    public TextureManager getTextureManager() {
        return this.textureManager;
    }

    public VertexManager getVertexManager() {
        return this.vertexManager;
    }

    public ShaderStorageManager getShaderStorageManager() {
        return this.shaderStorageManager;
    }

    public TrackedResources getTrackedResources() {
        return this.trackedResources;
    }

    /**
     * Does nothing without a current pack. The new directory is created in the system temp
     * location with a random UUID prefix; if creation fails TEMP_DIRECTORY stays null and the
     * error is only printed.
     */
    private void writePackToTempDirectory() {
        if (this.currentShaderpack != null) {
            if (TEMP_DIRECTORY != null) {
                Util.deleteFolderRecursive(new File(String.valueOf(TEMP_DIRECTORY)));
                TEMP_DIRECTORY = null;
            }
            try {
                TEMP_DIRECTORY = Files.createTempDirectory(UUID.randomUUID().toString());
                this.currentShaderpack.writePackToDisk(String.valueOf(TEMP_DIRECTORY));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
