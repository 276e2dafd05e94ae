/*
 * Static hooks for toasts, chat messages, player identity, game version, font width, the main
 * render target and Minecraft texture and uniform tracking. Calling any of them raises
 * java.lang.Error, which catch clauses for Exception do not intercept. Any caller therefore stops
 * at its first call unless it catches Error or Throwable.
 */
package graphics.continuum.impl.api.game;

import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.tracking.TrackedResources;

// Stubbed API: every method throws.
public class FocalEngineGameInterface {
    public static void sendToast(String title, String body) {
        throw new Error();
    }

    public static void sendMessage(String message) {
        throw new Error();
    }

    public static String getUsername() {
        throw new Error();
    }

    public static String getUuid() {
        throw new Error();
    }

    public static String getGameVersion() {
        throw new Error();
    }

    public static int getFontWidth(String line) {
        throw new Error();
    }

    public static int getMainRenderTargetID() {
        throw new Error();
    }

    public static int getMainRenderTargetWidth() {
        throw new Error();
    }

    public static int getMainRenderTargetHeight() {
        throw new Error();
    }


    public static void registerMinecraftTextures(TextureManager textureManager) {
        throw new Error();
    }

    public static void updateMinecraftTextures(TextureManager textureManager) {
        throw new Error();
    }

    public static void updateTrackedWindowUniforms(TrackedResources tracked) {
        throw new Error();
    }

    public static void updateTrackedInGameUniforms(TrackedResources tracked) {
        throw new Error();
    }
}
