/*
 * Holds one shared instance that owns the download, product and shaderpack managers and the
 * current account, and exposes the renderer managers by delegating to the shaderpack manager.
 * Building the instance starts a background thread that loads a saved account, refreshes its token
 * and downloads list, and sorts those downloads into the product manager. When nothing is saved,
 * that thread falls back to an ad hoc account. Login and forgetting an account later replace the
 * account field and keep the product manager in step with it. Callers that need the account soon
 * after startup can join the thread returned by getAccountLoadThread.
 */
package graphics.continuum;

import graphics.continuum.data.copp.models.responses.impl.COPPLoginResponse;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.network.ContinuumAccount;
import graphics.continuum.product.DownloadManager;
import graphics.continuum.product.ProductManager;
import graphics.continuum.renderer.framebuffer.FrameBufferManager;
import graphics.continuum.renderer.renderpass.RenderPassManager;
import graphics.continuum.renderer.shaderstorage.ShaderStorageManager;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.uniform.UniformManager;
import graphics.continuum.renderer.vertex.VertexManager;
import graphics.continuum.shaderpack.ShaderpackManager;
import graphics.continuum.tracking.TrackedResources;
import graphics.continuum.util.Pair;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the singleton access point for all Focal core systems.
 * All core systems should be attainable somehow from this class.
 */
public class FocalEngineCore {
    /**
     * Set by the constructor itself before any other field, so getInstance can reach the object
     * even while it is still being built.
     */
    private static FocalEngineCore instance;
    private final Logger logger;
    /**
     * Written by the account load thread, attemptLogin and forgetAccount, and null until the load
     * thread assigns it.
     */
    private       ContinuumAccount account;
    private final Thread                       accountLoadThread;
    private final ShaderpackManager            shaderpackManager;
    private final ProductManager               productManager;
    private final DownloadManager              downloadManager;
    private final FocalEngineGameInterface     gameInterface;
    private       boolean                      hasShownStartupToasts;
    public static boolean                      GL_DEBUG_GROUPS       = false;

    /**
     * productManager is created before the thread starts because the thread sorts downloads into
     * it, while shaderpackManager is built afterwards and runs alongside the account load.
     */
    private FocalEngineCore(final FocalEngineGameInterface gameInterface) {
        instance = this;
        this.gameInterface = gameInterface;
        logger = LogManager.getLogger("FocalEngine");
        downloadManager = new DownloadManager();
        productManager = new ProductManager();
        accountLoadThread = new Thread(() -> {
            logger.info("Attempting to load the locally saved Continuum Graphics account...");
            account = ContinuumAccount.loadAccountJson();
            if (account != null) {
                logger.info("Successfully loaded locally saved Continuum Graphics account!");
                // An expiry time equal to or earlier than now counts as expired, so the token is
                // refreshed before the downloads list is fetched with it.
                if (account.getAccessTokenExpiryDate().compareTo(new Date()) <= 0) {
                    logger.info("Locally saved Continuum Graphics account has an outdated access token.");
                    account.refreshAccessToken();
                }
                account.refreshDownloadsList(false);
                productManager.sortDownloads(account.getDownloads());
            } else {
                // Without a saved account an ad hoc one is used, so account is non-null once this
                // thread has finished.
                account = ContinuumAccount.createAdhocAccount();
            }
        }, "Account Load Thread");
        accountLoadThread.start();
        shaderpackManager = new ShaderpackManager();
    }

    public ShaderpackManager getShaderpackManager() {
        return shaderpackManager;
    }

    /**
     * Each renderer manager getter returns an object owned by the shaderpack manager rather than
     * one held here.
     */
    public FrameBufferManager getFrameBufferManager() {
        return shaderpackManager.getFrameBufferManager();
    }

    public TextureManager getTextureManager() {
        return shaderpackManager.getTextureManager();
    }

    public RenderPassManager getRenderPassManager() {
        return shaderpackManager.getRenderPassManager();
    }

    public UniformManager getUniformManager() {
        return shaderpackManager.getUniformManager();
    }

    public VertexManager getVertexManager() {
        return shaderpackManager.getVertexManager();
    }

    public ShaderStorageManager getShaderStorageManager() {
        return shaderpackManager.getShaderStorageManager();
    }

    public TrackedResources getTrackedResources() {
        return shaderpackManager.getTrackedResources();
    }

    public ContinuumAccount getAccount() {
        return account;
    }

    /**
     * Also true for ad hoc accounts, so it is false only before the load thread assigns one.
     */
    public boolean hasAccount() {
        return account != null;
    }

    public FocalEngineGameInterface getGameInterface() {
        return gameInterface;
    }

    /**
     * On a failed login the current account and product lists stay as they were, and the response
     * is returned either way so the caller can show its result.
     */
    public COPPLoginResponse attemptLogin(String username, String password) throws IOException, URISyntaxException {
        Pair<ContinuumAccount, COPPLoginResponse> loginAttempt = ContinuumAccount.login(username, password);
        if (loginAttempt.getB().isSuccess()) {
            account = loginAttempt.getA();
            productManager.sortDownloads(account.getDownloads());
        }
        return loginAttempt.getB();
    }

    /**
     * Does nothing while account is null. Otherwise it deletes the saved account file, empties the
     * product lists, switches to a fresh ad hoc account and removes encrypted packs from the
     * shaderpack manager.
     */
    public void forgetAccount() {
        if (hasAccount()) {
            account.deleteAccountJson();
            productManager.clearProducts();
            account = ContinuumAccount.createAdhocAccount();
            shaderpackManager.deregisterEncryptedPacks();
        }
    }

    /**
     * Lazily creates the instance with a null game interface when none exists yet, so
     * getGameInterface returns null on an instance built here.
     */
    public static FocalEngineCore getInstance() {
        if (instance == null) {
            instance = new FocalEngineCore(null);
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public ProductManager getProductManager() {
        return productManager;
    }

    /**
     * Joining this thread waits until account has been assigned, either loaded from disk or ad
     * hoc.
     */
    public Thread getAccountLoadThread() {
        return accountLoadThread;
    }
}
