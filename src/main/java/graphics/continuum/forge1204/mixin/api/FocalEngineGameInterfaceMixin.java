/*
 * Replaces the static hooks of FocalEngineGameInterface with bodies that read Minecraft and
 * OptiFine state: chat and toast output, player and version strings, render-target IDs and sizes,
 * texture proxies and shader uniforms. registerMinecraftTextures creates the named proxies that
 * updateMinecraftTextures later refreshes. The two uniform methods push values into a
 * TrackedResources store, reading its earlier values to derive previous-frame and smoothed
 * uniforms, while frame count and timing persist in GlobalUniforms static fields between calls.
 */
package graphics.continuum.forge1204.mixin.api;

import com.mojang.blaze3d.pipeline.RenderTarget;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.shaderpack.ShaderpackInfo;
import graphics.continuum.forge1204.gui.toasts.TextToast;
import graphics.continuum.forge1204.mixin.access.GameRendererInvoker;
import graphics.continuum.forge1204.mixin.access.ShadersMultiTexTextureManagerAccess;
import graphics.continuum.forge1204.mixin.access.TextureAtlasAccessor;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.texture.TextureProxy;
import graphics.continuum.renderer.uniform.GlobalUniforms;
import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResources;
import graphics.continuum.util.Reference;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.optifine.shaders.ItemAliases;
import net.optifine.shaders.MultiTexID;
import net.optifine.shaders.Shaders;

import org.joml.Vector2f;
import org.joml.Vector2i;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = FocalEngineGameInterface.class, remap = false)
public class FocalEngineGameInterfaceMixin {
    /**
     * @reason Provide the Minecraft 1.20.4 implementation for sending a message to the player
     */
    @Overwrite
    public static void sendMessage(String message) {
        // Nothing is sent when either the first field or the value reached from it is null, so
        // calls made before that part of the client exists are dropped instead of throwing.
        if (Minecraft.m_91087_().f_91065_ != null && Minecraft.m_91087_().f_91065_.m_93076_() != null) {
            Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(Component.m_237113_(message));
        }
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation for sending a toast to the player
     */
    @Overwrite
    public static void sendToast(String title, String body) {
        Minecraft.m_91087_().m_91300_().m_94922_(new TextToast(title, body));
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation for registering Minecraft textures for use with
     *Focal Engine
     */
    @Overwrite
    public static void registerMinecraftTextures(TextureManager textureManager) {
        // Each proxy starts at texture ID 0 in a mutable Reference; updateMinecraftTextures looks
        // up these exact five names and casts them to TextureProxy, so a name changed here must
        // change there too.
        textureManager.initializeTextureProxy("minecraftFBOColor", new Reference<>(0));
        textureManager.initializeTextureProxy("minecraftFBODepth", new Reference<>(0));
        textureManager.initializeTextureProxy("blockAlbedoAtlas", new Reference<>(0));
        textureManager.initializeTextureProxy("blockNormalAtlas", new Reference<>(0));
        textureManager.initializeTextureProxy("blockSpecularAtlas", new Reference<>(0));
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation for updating Minecraft texture IDs to
     * their latest values
     */
    @Overwrite
    public static void updateMinecraftTextures(TextureManager textureManager) {
        // Run after registerMinecraftTextures; since the IDs are read again on every call, the
        // proxies follow whatever textures the render target and block atlas hold at that moment.
        // The atlas's MultiTexID base, norm and spec IDs go to the albedo, normal and specular
        // proxies.
        RenderTarget mcFrameBuffer = Minecraft.m_91087_().m_91385_();
        ((TextureProxy) textureManager.getTexture("minecraftFBOColor")).updateTextureID(mcFrameBuffer.m_83975_());
        ((TextureProxy) textureManager.getTexture("minecraftFBODepth")).updateTextureID(mcFrameBuffer.m_83980_());

        // Parse the block atlas texture
        MultiTexID blockAtlasTextures = ((ShadersMultiTexTextureManagerAccess) Minecraft.m_91087_().f_90987_.m_118506_(
            TextureAtlas.f_118259_)).invoker$getMultiTexID();
        ((TextureProxy) textureManager.getTexture("blockAlbedoAtlas")).updateTextureID(blockAtlasTextures.base);
        ((TextureProxy) textureManager.getTexture("blockNormalAtlas")).updateTextureID(blockAtlasTextures.norm);
        ((TextureProxy) textureManager.getTexture("blockSpecularAtlas")).updateTextureID(blockAtlasTextures.spec);
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of getting the username of the
     * current Minecraft player
     */
    @Overwrite
    public static String getUsername() {
        return Minecraft.m_91087_().m_91094_().m_92546_();
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of getting the UUID of the current
     * Minecraft player
     */
    @Overwrite
    public static String getUuid() {
        return Minecraft.m_91087_().m_91094_().m_240411_().toString();
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of getting the currently-running
     * version of Minecraft
     */
    @Overwrite
    public static String getGameVersion() {
        return Minecraft.m_91087_().m_91388_();
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of getting the width of a string,
     * used for text formatting
     * @param str The text that is being measured
     * @return The width of that text
     */
    @Overwrite
    public static int getFontWidth(String str) {
        return Minecraft.m_91087_().f_91062_.m_92895_(str);
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of getting the ID of the main
     * render target
     * @return The ID of the main render target
     */
    @Overwrite
    public static int getMainRenderTargetID() {
        return Minecraft.m_91087_().m_91385_().f_83920_;
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of getting the width of the main
     * render target
     * @return The width of the main render target
     */
    @Overwrite
    public static int getMainRenderTargetWidth() {
        return Minecraft.m_91087_().m_91385_().f_83915_;
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of getting the height of the main
     * render target
     * @return The height of the main render target
     */
    @Overwrite
    public static int getMainRenderTargetHeight() {
        return Minecraft.m_91087_().m_91385_().f_83916_;
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of updating window-related global
     * uniform values
     * @param uniformStorage The storage in which values are stored
     */
    @Overwrite
    public static void updateTrackedWindowUniforms(TrackedResources uniformStorage) {
        // The two values read here are stored unscaled as nativeWindowWidth/Height;
        // windowWidth/Height, aspectRatio and pixelSize use the sizes scaled by
        // configRenderResMul, which is also exposed as renderScale.
        int windowWidth = Minecraft.m_91087_().m_91268_().m_85441_();
        int windowHeight = Minecraft.m_91087_().m_91268_().m_85442_();

        uniformStorage.markUniformUpdate("renderScale", Shaders.configRenderResMul);

        // The int cast truncates: with a multiplier of 0.5, 1920 gives 960 but 1365 gives 682
        // (682.5 cut down).
        int scaledWindowWidth = (int) (windowWidth * Shaders.configRenderResMul);
        int scaledWindowHeight = (int) (windowHeight * Shaders.configRenderResMul);

        uniformStorage.markUniformUpdate("windowWidth", scaledWindowWidth);
        uniformStorage.markUniformUpdate("windowHeight", scaledWindowHeight);
        // Float division keeps the fraction, e.g. 960 / 540 ≈ 1.778; a scaled height of 0 gives
        // Infinity or NaN here and in pixelSize rather than an exception.
        uniformStorage.markUniformUpdate("aspectRatio", (float) scaledWindowWidth / scaledWindowHeight);
        uniformStorage.markUniformUpdate("pixelSize", new Vector2f((float) (1.0 / scaledWindowWidth),
            (float) (1.0 / scaledWindowHeight)));

        uniformStorage.markUniformUpdate("nativeWindowWidth", windowWidth);
        uniformStorage.markUniformUpdate("nativeWindowHeight", windowHeight);
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of getting an integer representing the
     * currently-active dimension
     * @param world The world that's currently being rendered
     * @return An integer representing the dimension of that world
     */
    @Unique
    private static int focal$getDimensionId(Level world) {
        return world == null ? 0 : focal$getDimensionId(world.m_46472_());
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of getting an integer representing the
     * currently-active dimension
     * @param dimension The dimension that's currently being rendered
     * @return An integer representing that same dimension
     */
    @Unique
    private static int focal$getDimensionId(ResourceKey<Level> dimension) {
        // Keys are compared by reference against two fixed Level constants, mapping one to -1 and
        // the other to 1; every other key, custom ones included, yields 0.
        if (dimension == Level.f_46429_) {
            return -1;
        } else if (dimension == Level.f_46430_) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * @reason Provide the Minecraft 1.20.4 implementation of updating in-game uniform
     * values
     * @param uniformStorage The storage in which uniform values are stored
     */
    @Overwrite
    public static void updateTrackedInGameUniforms(TrackedResources uniformStorage) {
        ClientLevel clientWorld = Minecraft.m_91087_().f_91073_;
        Entity viewEntity = Minecraft.m_91087_().m_91288_();
        float partialTicks = Minecraft.m_91087_().m_91296_();

        Camera renderInfo = Minecraft.m_91087_().f_91063_.m_109153_();
        // Fetched before the null check below, so this chain runs on every call; its half-life
        // getters feed the wetness, wetness2 and eyeBrightnessSmooth smoothing further down.
        ShaderpackInfo info = FocalEngineCore.getInstance().getShaderpackManager().getCurrentShaderpack().getShaderpackInfo();

        // If any of the three is null, nothing is marked, frameCounter stays put and
        // lastSystemTime is left as is, so the first call after such a gap measures diffSystemTime
        // across the whole gap.
        if (clientWorld != null && viewEntity != null && Minecraft.m_91087_().f_91074_ != null) {
            TextureAtlasAccessor atlas = ((TextureAtlasAccessor) Minecraft.m_91087_().f_90987_
                .m_118506_(InventoryMenu.f_39692_));

            // Camera
            Vector3f cameraPosition = new Vector3f(
                (float) renderInfo.m_90583_().f_82479_,
                (float) renderInfo.m_90583_().f_82480_,
                (float) renderInfo.m_90583_().f_82481_
            );
            // While the tracked firstFrame flag is true the current position is reused, so the
            // first frame shows no motion; otherwise the tracked cameraPosition is read here,
            // before the next line replaces it.
            uniformStorage.markUniformUpdate("previousCameraPosition", (boolean) uniformStorage.getTrackedUniform("firstFrame").getValue() ? cameraPosition : uniformStorage.getTrackedUniform("cameraPosition").getValue());
            uniformStorage.markUniformUpdate("cameraPosition", cameraPosition);

            // Assets
            uniformStorage.markUniformUpdate("atlasDimensions", new Vector2i(atlas.accessor$getWidth(), atlas.accessor$getHeight()));
            // Texel size is one over each atlas dimension, e.g. a 1024×512 atlas gives about
            // (0.000977, 0.00195).
            uniformStorage.markUniformUpdate("atlasTexelSize", new Vector2f(1f / atlas.accessor$getWidth(), 1f / atlas.accessor$getHeight()));

            // World
            int previousWorldTime = (int) uniformStorage.getTrackedUniform("worldTime").getValue();
            uniformStorage.markUniformUpdate("previousWorldTime", previousWorldTime);
            // The long from the level is split by 24000: 50000 gives worldTime 2000 (remainder)
            // and worldDay 2 (quotient); Java's % keeps the sign, so a negative value gives a
            // negative worldTime.
            uniformStorage.markUniformUpdate("worldTime", (int) (clientWorld.m_46468_() % 24000L));
            uniformStorage.markUniformUpdate("worldDay", (int) (clientWorld.m_46468_() / 24000L));
            uniformStorage.markUniformUpdate("moonPhase", clientWorld.m_46941_());
            uniformStorage.markUniformUpdate("brightness", (float) (double) Minecraft.m_91087_().f_91066_.m_231927_().m_231551_());
            // Each of these three uniforms is 1f when the player check for the matching effect
            // passes and 0f otherwise, with no fade.
            uniformStorage.markUniformUpdate("blindness", Minecraft.m_91087_().f_91074_.m_21023_(MobEffects.f_19610_) ? 1f : 0f);
            uniformStorage.markUniformUpdate("nausea", Minecraft.m_91087_().f_91074_.m_21023_(MobEffects.f_19604_) ? 1f : 0f);
            uniformStorage.markUniformUpdate("nightVision", Minecraft.m_91087_().f_91074_.m_21023_(MobEffects.f_19611_) ? 1f : 0f);
            // Must run before the wetness block, which reads the tracked rainStrength this helper
            // may have just updated.
            focal$figureOutRainStrength(uniformStorage, clientWorld, partialTicks);

            // View Vector
            Vec3 lookDirection = viewEntity.m_20154_();
            Vector3f viewVector = new Vector3f(
                (float) lookDirection.f_82479_,
                (float) lookDirection.f_82480_,
                (float) lookDirection.f_82481_
            );
            uniformStorage.markUniformUpdate("viewVector", viewVector);

            // Clipping plane distances
            float farClippingPlane = Math.max(((int) Minecraft.m_91087_().f_91066_.m_231984_().m_231551_()) * 32f, 173f);
            // near is fixed at 0.05; far is the value from the chain below truncated to int, times
            // 32, with a floor of 173, e.g. 12 gives 384 while 2 gives 64, raised to 173.
            uniformStorage.markUniformUpdate("near", 0.05f);
            uniformStorage.markUniformUpdate("far", farClippingPlane);

            // Dimension ID
            uniformStorage.markUniformUpdate("dimensionID", focal$getDimensionId(clientWorld));

            // Water/lava fog
            FogType cameraFluidState = renderInfo.m_167685_();
            if (cameraFluidState == FogType.WATER) {
                uniformStorage.markUniformUpdate("isEyeInWater", 1);
            } else if (cameraFluidState == FogType.LAVA) {
                uniformStorage.markUniformUpdate("isEyeInWater", 2);
            } else {
                uniformStorage.markUniformUpdate("isEyeInWater", 0);
            }

            // Time/frame uniforms
            GlobalUniforms.frameCounter++;
            // The counter runs 0 to 720719 and then wraps; 720720 is a multiple of 16, so the
            // frameCounter % 16 jitter index steps from 15 back to 0 across the wrap without
            // skipping an entry.
            if (GlobalUniforms.frameCounter >= 720720) {
                GlobalUniforms.frameCounter = 0;
            }

            long systemTime = System.currentTimeMillis();
            // A zero lastSystemTime means no earlier sample, so the first diffSystemTime is 0
            // instead of the whole epoch millisecond count.
            if (GlobalUniforms.lastSystemTime == 0L) GlobalUniforms.lastSystemTime = systemTime;
            long diffSystemTime = systemTime - GlobalUniforms.lastSystemTime;
            GlobalUniforms.lastSystemTime = systemTime;

            float frameTime = diffSystemTime / 1_000f;
            GlobalUniforms.frameTimeCounter += frameTime;
            GlobalUniforms.frameTimeCounter %= 3600f;

            uniformStorage.markUniformUpdate("frameCounter", GlobalUniforms.frameCounter);
            uniformStorage.markUniformUpdate("frameTime", frameTime);
            uniformStorage.markUniformUpdate("frameTimeCounter", GlobalUniforms.frameTimeCounter);

            // TAA uniforms
            uniformStorage.markUniformUpdate("nextTaaJitter", GlobalUniforms.taaJitterOffsets[Math.max(0, GlobalUniforms.frameCounter + 1) % 16].div(Minecraft.m_91087_().m_91268_().m_85441_(), Minecraft.m_91087_().m_91268_().m_85442_(), new Vector2f()));
            // Wrapped so frame zero reads the last entry instead of a negative index.
            uniformStorage.markUniformUpdate("previousTaaJitter", GlobalUniforms.taaJitterOffsets[Math.floorMod(GlobalUniforms.frameCounter - 1, 16)].div(Minecraft.m_91087_().m_91268_().m_85441_(), Minecraft.m_91087_().m_91268_().m_85442_(), new Vector2f()));
            // Each jitter entry is divided by the two window values that the window method stores
            // unscaled as nativeWindowWidth/Height, writing into a fresh Vector2f so
            // taaJitterOffsets is left unchanged; e.g. (0.5, -0.5) on 1920×1080 becomes about
            // (0.00026, -0.00046).
            uniformStorage.markUniformUpdate("taaJitter", GlobalUniforms.taaJitterOffsets[GlobalUniforms.frameCounter % 16].div(Minecraft.m_91087_().m_91268_().m_85441_(), Minecraft.m_91087_().m_91268_().m_85442_(), new Vector2f()));

            // Wetness uniforms
            float rainStrength = (float) uniformStorage.getTrackedUniform("rainStrength").getValue();

            // Elapsed time in hundredths of a second, e.g. 16 ms gives 0.16, so a shaderpack
            // half-life of H halves the gap to the target every H × 10 ms.
            float fadeScalarRain = diffSystemTime * 0.01f;

            float wetnessHalflife = info.getWetnessHalfLife();
            float drynessHalflife = info.getDrynessHalfLife();
            float previousWetness = (float) uniformStorage.getTrackedUniform("wetness").getValue();
            // The factor 0.5^(fadeScalarRain / halfLife) is the share of old wetness kept; the
            // dryness half-life applies while wetness is below rainStrength, the wetness one
            // otherwise. E.g. half-life 60 and 0.16 give ≈ 0.99815, so wetness 0 heading to 1
            // becomes ≈ 0.00185; with diffSystemTime 0 the factor is 1 and nothing moves.
            float tempRain = (float) Math.exp(Math.log(0.5) * fadeScalarRain / (previousWetness < rainStrength ? drynessHalflife : wetnessHalflife));
            uniformStorage.markUniformUpdate("wetness", previousWetness * tempRain + rainStrength * (1f - tempRain));

            float wetness2Halflife = info.getWetness2HalfLife();
            float dryness2Halflife = info.getDryness2HalfLife();
            float previousWetness2 = (float) uniformStorage.getTrackedUniform("wetness2").getValue();
            float tempRain2 = (float) Math.exp(Math.log(0.5) * fadeScalarRain / (previousWetness2 < rainStrength ? dryness2Halflife : wetness2Halflife));
            uniformStorage.markUniformUpdate("wetness2", previousWetness2 * tempRain2 + rainStrength * (1f - tempRain2));

            // Main/off-hand item uniforms
            ItemStack mainItemStack = Minecraft.m_91087_().f_91074_.m_21205_();
            Item mainItem = mainItemStack.m_41720_();

            ItemStack offItemStack = Minecraft.m_91087_().f_91074_.m_21206_();
            Item offItem = offItemStack.m_41720_();

            // The -1 starting values are replaced at once: the built-in registry's numeric ID goes
            // through ItemAliases.getItemAliasId, and that result is what heldItem carries, main
            // hand in x, off hand in y.
            int mainHandID = -1;
            mainHandID = BuiltInRegistries.f_257033_.m_7447_(mainItem);
            mainHandID = ItemAliases.getItemAliasId(mainHandID);

            int offHandID = -1;
            offHandID = BuiltInRegistries.f_257033_.m_7447_(offItem);
            offHandID = ItemAliases.getItemAliasId(offHandID);

            uniformStorage.markUniformUpdate("heldItem", new Vector2i(mainHandID, offHandID));

            // Eye brightness uniforms
            int packedLightAtPlayerEye = Minecraft.m_91087_().m_91290_().m_114394_(viewEntity, partialTicks);
            // The packed int is split into its low 16 bits (x) and the bits above them (y); e.g.
            // 0x00F000A0 gives x 160 and y 240.
            uniformStorage.markUniformUpdate("eyeBrightness", new Vector2f(packedLightAtPlayerEye & 0xFFFF, packedLightAtPlayerEye >> 16));

            float eyeBrightnessHalfLife = info.getEyeBrightnessHalfLife();
            float fadeScalarBrightness = diffSystemTime * 0.01f;
            // Same 0.5^(elapsed / halfLife) factor as wetness, but one half-life serves both
            // rising and falling brightness.
            float tempBrightness = (float) Math.exp(Math.log(0.5) * fadeScalarBrightness / eyeBrightnessHalfLife);

            Vector2f previousEyeBrightnessSmooth = (Vector2f) uniformStorage.getTrackedUniform("eyeBrightnessSmooth").getValue();
            // Blends each component toward the raw value: factor 0.9, previous (0, 0) and raw
            // (160, 240) give (16, 24). The tracked eyeBrightnessSmooth must already hold a
            // non-null Vector2f for the cast and field reads.
            Vector2f eyeBrightnessSmooth = new Vector2f(previousEyeBrightnessSmooth.x * tempBrightness + (packedLightAtPlayerEye & 0xFFFF) * (1f - tempBrightness), previousEyeBrightnessSmooth.y * tempBrightness + (packedLightAtPlayerEye >> 16) * (1f - tempBrightness));
            uniformStorage.markUniformUpdate("eyeBrightnessSmooth", eyeBrightnessSmooth);

            // Camera FOV
            uniformStorage.markUniformUpdate("cameraFov", (float) ((GameRendererInvoker) Minecraft.m_91087_().f_91063_).invokeGetFov(
                    Minecraft.m_91087_().f_91063_.m_109153_(), Minecraft.m_91087_().m_91296_(), true));
        }
    }

    /**
     * @reason Fade in/out rain strength
     */
    @Unique
    private static void focal$figureOutRainStrength(TrackedResources uniformStorage, ClientLevel clientWorld, float partialTicks) {
        // The tracked value is a boxed Float that may be null; the condition below tests that
        // first, so its later comparisons never unbox null.
        TrackedResource<Float> trackedRainStrength = uniformStorage.getTrackedUniform("rainStrength");
        float rainStrength = clientWorld.m_46722_(partialTicks);

        // Since && binds tighter than ||, this updates when the tracked value is null, when the
        // level flag is set and the new strength is not 0, when the flag is clear and the strength
        // is not 1, or when new and tracked sit at opposite extremes. E.g. flag clear, new 1.0,
        // tracked 0.7: no update, 0.7 remains.
        if (trackedRainStrength.getValue() == null || (clientWorld.m_6106_().m_6533_() || rainStrength != 1.0)
                && (!clientWorld.m_6106_().m_6533_() || rainStrength != 0.0) || rainStrength == 0.0f
                && trackedRainStrength.getValue() == 1.0f || rainStrength == 1.0f
                && trackedRainStrength.getValue() == 0.0f) {
            trackedRainStrength.update(rainStrength);
        }
    }
}
