/*
 * Overwrites the static bodies of FocalEngineGameInterface so the engine's calls reach the running
 * game. These cover chat and toast output, player and version strings, font width, main render
 * target data and per-frame uniform values. registerMinecraftTextures creates the texture proxies
 * once with placeholder ID 0, and updateMinecraftTextures later points them at live IDs, so
 * registration must come first. The two uniform methods read game state and mark values in
 * TrackedResources. The in-game one also advances frame and time counters kept in GlobalUniforms'
 * static fields, and it reads back last frame's tracked values to smooth wetness and eye
 * brightness.
 */
package graphics.continuum.forge120.mixin.api;

import com.mojang.blaze3d.pipeline.RenderTarget;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.shaderpack.ShaderpackInfo;
import graphics.continuum.forge120.gui.toasts.TextToast;
import graphics.continuum.forge120.mixin.access.GameRendererInvoker;
import graphics.continuum.forge120.mixin.access.ShadersMultiTexTextureManagerAccess;
import graphics.continuum.forge120.mixin.access.TextureAtlasAccessor;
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
     * Both links of the chain are checked for null before the message is added, so a call made
     * before that object exists is silently dropped.
     */
    @Overwrite
    public static void sendMessage(String message) {
        if (Minecraft.m_91087_().f_91065_ != null && Minecraft.m_91087_().f_91065_.m_93076_() != null) {
            Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(Component.m_237113_(message));
        }
    }

    /**
     * Unlike sendMessage, nothing here is null-checked; the TextToast is handed straight to the
     * object returned by m_91300_().
     */
    @Overwrite
    public static void sendToast(String title, String body) {
        Minecraft.m_91087_().m_91300_().m_94922_(new TextToast(title, body));
    }

    /**
     * Each proxy starts on texture ID 0 in a fresh Reference. The names must match those that
     * updateMinecraftTextures looks up, because it casts each lookup result to TextureProxy.
     */
    @Overwrite
    public static void registerMinecraftTextures(TextureManager textureManager) {
        textureManager.initializeTextureProxy("minecraftFBOColor", new Reference<>(0));
        textureManager.initializeTextureProxy("minecraftFBODepth", new Reference<>(0));
        textureManager.initializeTextureProxy("blockAlbedoAtlas", new Reference<>(0));
        textureManager.initializeTextureProxy("blockNormalAtlas", new Reference<>(0));
        textureManager.initializeTextureProxy("blockSpecularAtlas", new Reference<>(0));
    }

    /**
     * Must run after registerMinecraftTextures. It repoints the five proxies at the render
     * target's two texture IDs and the block atlas's base, normal and specular IDs, reading them
     * fresh on every call.
     */
    @Overwrite
    public static void updateMinecraftTextures(TextureManager textureManager) {
        RenderTarget mcFrameBuffer = Minecraft.m_91087_().m_91385_();

        ((TextureProxy) textureManager.getTexture("minecraftFBOColor")).updateTextureID(mcFrameBuffer.m_83975_());

        ((TextureProxy) textureManager.getTexture("minecraftFBODepth")).updateTextureID(mcFrameBuffer.m_83980_());

        // The atlas object is cast to the access interface, whose invoker returns the MultiTexID
        // that holds the three IDs used below.
        MultiTexID blockAtlasTextures = ((ShadersMultiTexTextureManagerAccess) Minecraft.m_91087_().f_90987_.m_118506_(TextureAtlas.f_118259_)).invoker$getMultiTexID();

        ((TextureProxy) textureManager.getTexture("blockAlbedoAtlas")).updateTextureID(blockAtlasTextures.base);

        ((TextureProxy) textureManager.getTexture("blockNormalAtlas")).updateTextureID(blockAtlasTextures.norm);

        ((TextureProxy) textureManager.getTexture("blockSpecularAtlas")).updateTextureID(blockAtlasTextures.spec);
    }

    @Overwrite
    public static String getUsername() {
        return Minecraft.m_91087_().m_91094_().m_92546_();
    }

    @Overwrite
    public static String getUuid() {
        return Minecraft.m_91087_().m_91094_().m_92545_();
    }

    @Overwrite
    public static String getGameVersion() {
        return Minecraft.m_91087_().m_91388_();
    }

    @Overwrite
    public static int getFontWidth(String line) {
        return Minecraft.m_91087_().f_91062_.m_92895_(line);
    }

    @Overwrite
    public static int getMainRenderTargetID() {
        return Minecraft.m_91087_().m_91385_().f_83920_;
    }

    @Overwrite
    public static int getMainRenderTargetWidth() {
        return Minecraft.m_91087_().m_91385_().f_83915_;
    }

    @Overwrite
    public static int getMainRenderTargetHeight() {
        return Minecraft.m_91087_().m_91385_().f_83916_;
    }

    /**
     * Window sizes are multiplied by Shaders.configRenderResMul and truncated to int. For example,
     * a 1920x1080 window at 0.5 gives 960x540, aspectRatio 1.777... and pixelSize (1/960, 1/540),
     * while nativeWindowWidth and nativeWindowHeight stay 1920 and 1080.
     */
    @Overwrite
    public static void updateTrackedWindowUniforms(final TrackedResources tracked) {
        int windowWidth = Minecraft.m_91087_().m_91268_().m_85441_();
        int windowHeight = Minecraft.m_91087_().m_91268_().m_85442_();

        tracked.markUniformUpdate("renderScale", Shaders.configRenderResMul);

        int scaledWindowWidth = (int) (windowWidth * Shaders.configRenderResMul);
        int scaledWindowHeight = (int) (windowHeight * Shaders.configRenderResMul);

        tracked.markUniformUpdate("windowWidth", scaledWindowWidth);
        tracked.markUniformUpdate("windowHeight", scaledWindowHeight);
        // This is float division, so a scaled height of 0 yields infinity or NaN rather than
        // throwing.
        tracked.markUniformUpdate("aspectRatio", ((float) scaledWindowWidth) / scaledWindowHeight);

        tracked.markUniformUpdate("pixelSize", new Vector2f((float) (1.0 / scaledWindowWidth), (float) (1.0 / scaledWindowHeight)));

        tracked.markUniformUpdate("nativeWindowWidth", windowWidth);
        tracked.markUniformUpdate("nativeWindowHeight", windowHeight);
    }

    /**
     * A null world maps to 0, the same as any dimension other than the two singled out below.
     */
    @Unique
    private static int focal$getDimensionId(Level world) {
        return world == null ? 0 : focal$getDimensionId(world.m_46472_());
    }

    /**
     * Keys are compared by reference: Level.f_46429_ gives -1, Level.f_46430_ gives 1 and anything
     * else gives 0.
     */
    @Unique
    private static int focal$getDimensionId(ResourceKey<Level> dimension) {
        if (dimension == Level.f_46429_) {
            return -1;
        } else if (dimension == Level.f_46430_) {
            return 1;
        }

        return 0;
    }

    /**
     * Several tracked values are read back before being replaced, so last frame's value feeds
     * previousCameraPosition, previousWorldTime, wetness, wetness2 and eyeBrightnessSmooth. Each
     * read has to stay ahead of its own update.
     */
    @Overwrite
    public static void updateTrackedInGameUniforms(final TrackedResources tracked) {
        ClientLevel clientWorld = Minecraft.m_91087_().f_91073_;
        Entity viewEntity = Minecraft.m_91087_().m_91288_();
        float partialTicks = Minecraft.m_91087_().m_91296_();
        Camera renderInfo = Minecraft.m_91087_().f_91063_.m_109153_();
        ShaderpackInfo info = FocalEngineCore.getInstance().getShaderpackManager().getCurrentShaderpack().getShaderpackInfo();

        // Nothing is marked, and neither the frame counter nor the timers advance, unless the
        // world, the view entity and the player all exist. Every later step relies on them being
        // non-null.
        if (clientWorld != null && viewEntity != null && Minecraft.m_91087_().f_91074_ != null) {
            TextureAtlasAccessor atlas = (TextureAtlasAccessor) Minecraft.m_91087_().f_90987_.m_118506_(InventoryMenu.f_39692_);

            Vector3f cameraPosition = new Vector3f((float) renderInfo.m_90583_().f_82479_,
                    (float) renderInfo.m_90583_().f_82480_,
                    (float) renderInfo.m_90583_().f_82481_);
            // On the first frame there is no earlier position, so the current one is reused.
            // Otherwise the tracked cameraPosition is read here, before it is replaced with this
            // frame's value.
            tracked.markUniformUpdate("previousCameraPosition", ((Boolean) tracked.getTrackedUniform("firstFrame").getValue()).booleanValue() ? cameraPosition : tracked.getTrackedUniform("cameraPosition").getValue());
            tracked.markUniformUpdate("cameraPosition", cameraPosition);

            tracked.markUniformUpdate("atlasDimensions", new Vector2i(atlas.accessor$getWidth(), atlas.accessor$getHeight()));
            // Each side is a float division of 1 by the atlas size; a 1024x512 atlas gives
            // (1/1024, 1/512).
            tracked.markUniformUpdate("atlasTexelSize", new Vector2f(1.0f / atlas.accessor$getWidth(), 1.0f / atlas.accessor$getHeight()));

            // Read before worldTime is marked for this frame, so previousWorldTime receives last
            // frame's value.
            int previousWorldTime = (int) tracked.getTrackedUniform("worldTime").getValue();
            tracked.markUniformUpdate("previousWorldTime", previousWorldTime);
            // The time is split by 24000: a value of 50000 gives worldTime 2000 and worldDay 2.
            tracked.markUniformUpdate("worldTime", (int) (clientWorld.m_46468_() % 24000L));
            tracked.markUniformUpdate("worldDay", (int) (clientWorld.m_46468_() / 24000L));
            tracked.markUniformUpdate("moonPhase", clientWorld.m_46941_());

            tracked.markUniformUpdate("brightness", (float) Minecraft.m_91087_().f_91066_.m_231927_().m_231551_().doubleValue());

            // Each of the three effect checks becomes a float of 1.0 or 0.0.
            tracked.markUniformUpdate("blindness", Minecraft.m_91087_().f_91074_.m_21023_(MobEffects.f_19610_) ? 1.0f : 0.0f);
            tracked.markUniformUpdate("nausea", Minecraft.m_91087_().f_91074_.m_21023_(MobEffects.f_19604_) ? 1.0f : 0.0f);
            tracked.markUniformUpdate("nightVision", Minecraft.m_91087_().f_91074_.m_21023_(MobEffects.f_19611_) ? 1.0f : 0.0f);

            // This has to run before the wetness step, which reads the rainStrength value this
            // call may update.
            focal$figureOutRainStrength(tracked, clientWorld, partialTicks);

            Vec3 lookDirection = viewEntity.m_20154_();
            Vector3f viewVector = new Vector3f((float) lookDirection.f_82479_, (float) lookDirection.f_82480_, (float) lookDirection.f_82481_);
            tracked.markUniformUpdate("viewVector", viewVector);

            // The option's int value is multiplied by 32 and floored at 173. A value of 2 gives
            // 64, which is raised to 173, while 12 gives 384.
            float farClippingPlane = Math.max(Minecraft.m_91087_().f_91066_.m_231984_().m_231551_().intValue() * 32.0f, 173.0F);

            tracked.markUniformUpdate("near", 0.05f);
            tracked.markUniformUpdate("far", farClippingPlane);

            tracked.markUniformUpdate("dimensionID", focal$getDimensionId(clientWorld));

            {     // isEyeInWater
                // Water maps to 1, lava to 2 and every other fog type to 0.
                FogType cameraFluidState = renderInfo.m_167685_();
                if (cameraFluidState == FogType.WATER) {
                    tracked.markUniformUpdate("isEyeInWater", 1);
                } else if (cameraFluidState == FogType.LAVA) {
                    tracked.markUniformUpdate("isEyeInWater", 2);
                } else {
                    tracked.markUniformUpdate("isEyeInWater", 0);
                }
            }

            ////*******************************************FRAMETIME/FRAMECOUNTER*******************************************////

            GlobalUniforms.frameCounter++;
            // The counter wraps to 0 at 720720. That is a multiple of 16, so the frameCounter % 16
            // jitter index keeps its cycle across the wrap without a jump.
            if (GlobalUniforms.frameCounter >= 720720) {
                GlobalUniforms.frameCounter = 0;
            }

            long systemTime = System.currentTimeMillis();
            // A lastSystemTime of 0 marks the first call, so the first frame sees a difference of
            // 0 and a frameTime of 0 instead of the whole epoch time.
            if (GlobalUniforms.lastSystemTime == 0L) {
                GlobalUniforms.lastSystemTime = systemTime;
            }
            long diffSystemTime = systemTime - GlobalUniforms.lastSystemTime;
            GlobalUniforms.lastSystemTime = systemTime;
            float frameTime = diffSystemTime / 1000.0f;
            GlobalUniforms.frameTimeCounter += frameTime;
            // frameTimeCounter accumulates seconds and wraps at 3600; a 16 ms frame adds 0.016.
            GlobalUniforms.frameTimeCounter %= 3600.0f;

            tracked.markUniformUpdate("frameCounter", GlobalUniforms.frameCounter);
            tracked.markUniformUpdate("frameTime", frameTime);
            tracked.markUniformUpdate("frameTimeCounter", GlobalUniforms.frameTimeCounter);

            // The counter was already incremented above. The next index is (counter + 1) % 16, the
            // previous one is floorMod(counter - 1, 16) so counter 0 gives 15, and the current one
            // is counter % 16. Each offset is divided by the native window size into a new
            // Vector2f, which leaves the shared offsets array unchanged.
            tracked.markUniformUpdate("nextTaaJitter", GlobalUniforms.taaJitterOffsets[Math.max(0, GlobalUniforms.frameCounter + 1) % 16].div(Minecraft.m_91087_().m_91268_().m_85441_(), Minecraft.m_91087_().m_91268_().m_85442_(), new Vector2f()));
            tracked.markUniformUpdate("previousTaaJitter", GlobalUniforms.taaJitterOffsets[Math.floorMod(GlobalUniforms.frameCounter - 1, 16)].div(Minecraft.m_91087_().m_91268_().m_85441_(), Minecraft.m_91087_().m_91268_().m_85442_(), new Vector2f()));
            tracked.markUniformUpdate("taaJitter", GlobalUniforms.taaJitterOffsets[GlobalUniforms.frameCounter % 16].div(Minecraft.m_91087_().m_91268_().m_85441_(), Minecraft.m_91087_().m_91268_().m_85442_(), new Vector2f()));

            ////*******************************************WETNESS/DRYNESS*******************************************////
            float rainStrength = (Float) tracked.getTrackedUniform("rainStrength").getValue();
            // Wetness eases toward rainStrength by the factor 0.5^(elapsed ms * 0.01 / half-life).
            // The dryness half-life applies while wetness is below rainStrength, and the wetness
            // half-life otherwise. Example: 100 ms with a half-life of 1 gives a factor of 0.5, so
            // wetness 0 under rain 1 becomes 0.5.
            float fadeScalarRain = diffSystemTime * 0.01f;
            float wetnessHalflife = info.getWetnessHalfLife();
            float drynessHalflife = info.getDrynessHalfLife();
            float previousWetness = (Float) tracked.getTrackedUniform("wetness").getValue();
            float tempRain = (float) Math.exp(Math.log(0.5) * fadeScalarRain / (previousWetness < rainStrength ? drynessHalflife : wetnessHalflife));
            tracked.markUniformUpdate("wetness", previousWetness * tempRain + rainStrength * (1.0f - tempRain));

            // wetness2 repeats the same easing with its own pair of half-lives, sharing the time
            // step and rainStrength.
            float wetness2Halflife = info.getWetness2HalfLife();
            float dryness2Halflife = info.getDryness2HalfLife();
            float previousWetness2 = (Float) tracked.getTrackedUniform("wetness2").getValue();
            float tempRain2 = (float) Math.exp(Math.log(0.5) * fadeScalarRain / (previousWetness2 < rainStrength ? dryness2Halflife : wetness2Halflife));
            tracked.markUniformUpdate("wetness2", previousWetness2 * tempRain2 + rainStrength * (1.0f - tempRain2));

            ////*******************************************ITEMS*******************************************////

            // vec2(float(heldItemId), float(heldItemId2))
            ItemStack mainItemStack = Minecraft.m_91087_().f_91074_.m_21205_();
            Item mainItem = mainItemStack.m_41720_();

            ItemStack offItemStack = Minecraft.m_91087_().f_91074_.m_21206_();
            Item offItem = offItemStack.m_41720_();

            int mainHandID = -1;
            // The registry's int for each held item is passed through ItemAliases.getItemAliasId,
            // and the main-hand and off-hand results are paired in heldItem.
            mainHandID = BuiltInRegistries.f_257033_.m_7447_(mainItem);
            mainHandID = ItemAliases.getItemAliasId(mainHandID);

            int offHandID = -1;
            offHandID = BuiltInRegistries.f_257033_.m_7447_(offItem);
            offHandID = ItemAliases.getItemAliasId(offHandID);

            tracked.markUniformUpdate("heldItem", new Vector2i(mainHandID, offHandID));

            int packedLightAtPlayerEye = Minecraft.m_91087_().m_91290_().m_114394_(viewEntity, partialTicks);

            // The packed light is split into the low 16 bits for x and the bits above them for y;
            // 0x00F000A0 gives (160, 240).
            tracked.markUniformUpdate("eyeBrightness", new Vector2f(packedLightAtPlayerEye & 0xffff, packedLightAtPlayerEye >> 16));

            float eyeBrightnessHalfLife = info.getEyeBrightnessHalfLife();
            float fadeScalarBrightness = diffSystemTime * 0.01f;
            // This is the same half-life easing as wetness. For example, 50 ms with a half-life of
            // 1 gives a factor of about 0.707, so a smoothed x of 0 moving toward 240 reaches
            // about 70.
            float tempBrightness = (float) Math.exp(Math.log(0.5) * fadeScalarBrightness / eyeBrightnessHalfLife);
            Vector2f previousEyeBrightnessSmooth = (Vector2f) tracked.getTrackedUniform("eyeBrightnessSmooth").getValue();
            Vector2f eyeBrightnessSmooth = new Vector2f(
                    previousEyeBrightnessSmooth.x * tempBrightness + (packedLightAtPlayerEye & 0xffff) * (1.0f - tempBrightness),
                    previousEyeBrightnessSmooth.y * tempBrightness + (packedLightAtPlayerEye >> 16) * (1.0f - tempBrightness)
            );
            tracked.markUniformUpdate("eyeBrightnessSmooth", eyeBrightnessSmooth);

            // The double from the renderer's private getFov is narrowed to float, with changingFov
            // passed as true.
            tracked.markUniformUpdate("cameraFov", (float) ((GameRendererInvoker) Minecraft.m_91087_().f_91063_).invokeGetFov(Minecraft.m_91087_().f_91063_.m_109153_(), Minecraft.m_91087_().m_91296_(), true));
        }
    }

    /**
     * Writes the tracked rainStrength only in some cases. The null check comes first, so the later
     * comparisons never unbox a null. While the flag from m_6106_().m_6533_() is false, every
     * value except exactly 1 is written; while it is true, every value except exactly 0. A value
     * of exactly 1 (flag false) or exactly 0 (flag true) is written only when the stored value is
     * the opposite extreme. Example: flag false, rain 1 and stored 0.7 keeps 0.7, but stored 0
     * becomes 1.
     */
    @Unique
    private static void focal$figureOutRainStrength(TrackedResources tracked, ClientLevel clientWorld, float partialTicks) {
        final TrackedResource<Float> trackedRainStrength = tracked.getTrackedUniform("rainStrength");

        final float rainStrength = clientWorld.m_46722_(partialTicks);

        if ((trackedRainStrength.getValue() == null) ||
                (!clientWorld.m_6106_().m_6533_() && rainStrength != 1) ||
                (clientWorld.m_6106_().m_6533_() && rainStrength != 0) ||
                (rainStrength == 0 && trackedRainStrength.getValue() == 1) ||
                (rainStrength == 1 && trackedRainStrength.getValue() == 0)) {
            trackedRainStrength.update(rainStrength);
        }
    }
}
