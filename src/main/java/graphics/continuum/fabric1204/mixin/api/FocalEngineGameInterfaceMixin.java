/*
 * Implements FocalEngineGameInterface's static hooks by overwriting them with calls into the game;
 * every overwrite but registerMinecraftTextures reaches it through class_310.method_1551().
 * registerMinecraftTextures creates texture proxies holding ID 0, and updateMinecraftTextures
 * later points them at live IDs, so registration has to happen first. The two tracked-uniform
 * methods push values into a TrackedResources set through markUniformUpdate.
 * updateTrackedInGameUniforms also reads its own earlier outputs back from that set to derive
 * previous and smoothed values. It keeps its frame count and timing in GlobalUniforms static
 * fields that carry over between calls.
 */
package graphics.continuum.fabric1204.mixin.api;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.shaderpack.ShaderpackInfo;
import graphics.continuum.fabric1204.gui.toasts.TextToast;
import graphics.continuum.fabric1204.mixin.access.GameRendererInvoker;
import graphics.continuum.fabric1204.mixin.access.ShadersMultiTexTextureManagerAccess;
import graphics.continuum.fabric1204.mixin.access.TextureAtlasAccessor;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.renderer.texture.TextureManager;
import graphics.continuum.renderer.texture.TextureProxy;
import graphics.continuum.renderer.uniform.GlobalUniforms;
import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResources;
import graphics.continuum.util.Reference;

import net.minecraft.class_1059;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1723;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_5321;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_7923;
import net.optifine.shaders.ItemAliases;
import net.optifine.shaders.MultiTexID;
import net.optifine.shaders.Shaders;

import org.joml.Vector2f;
import org.joml.Vector2i;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Unique;

/**
 * remap = false covers every overwrite below, so each one is matched to FocalEngineGameInterface
 * by the exact name written here.
 */
@Mixin(value = FocalEngineGameInterface.class, remap = false)
public class FocalEngineGameInterfaceMixin {
    @Overwrite
    public static void sendMessage(String message) {
        // The message is shown only when field_1705 and its method_1743() are both non-null;
        // otherwise it is dropped without error.
        if (class_310.method_1551().field_1705 != null && class_310.method_1551().field_1705.method_1743() != null) {
            class_310.method_1551().field_1705.method_1743().method_1812(class_2561.method_43470(message));
        }
    }

    @Overwrite
    public static void sendToast(String title, String body) {
        // Unlike sendMessage, nothing is null-checked here, and the toast goes straight to
        // method_1999 of method_1566().
        class_310.method_1551().method_1566().method_1999(new TextToast(title, body));
    }

    @Overwrite
    public static void registerMinecraftTextures(TextureManager textureManager) {
        // Each proxy starts at texture ID 0 wrapped in a Reference. These five names must match
        // the lookups in updateMinecraftTextures, which casts whatever getTexture returns to
        // TextureProxy.
        textureManager.initializeTextureProxy("minecraftFBOColor", new Reference<>(0));
        textureManager.initializeTextureProxy("minecraftFBODepth", new Reference<>(0));
        textureManager.initializeTextureProxy("blockAlbedoAtlas", new Reference<>(0));
        textureManager.initializeTextureProxy("blockNormalAtlas", new Reference<>(0));
        textureManager.initializeTextureProxy("blockSpecularAtlas", new Reference<>(0));
    }

    @Overwrite
    public static void updateMinecraftTextures(TextureManager textureManager) {
        // Color and depth IDs come from method_30277 and method_30278 of the method_1522 object,
        // the same object the main render target getters read.
        class_276 mcFrameBuffer = class_310.method_1551().method_1522();
        ((TextureProxy)textureManager.getTexture("minecraftFBOColor")).updateTextureID(mcFrameBuffer.method_30277());
        ((TextureProxy)textureManager.getTexture("minecraftFBODepth")).updateTextureID(mcFrameBuffer.method_30278());
        // The object stored under class_1059.field_5275 is cast to the pseudo-mixin interface, so
        // it must carry getMultiTexID. Its base, norm and spec IDs fill the albedo, normal and
        // specular proxies in that order.
        MultiTexID blockAtlasTextures = ((ShadersMultiTexTextureManagerAccess) class_310.method_1551().method_1531().method_4619(class_1059.field_5275)).invoker$getMultiTexID();
        ((TextureProxy)textureManager.getTexture("blockAlbedoAtlas")).updateTextureID(blockAtlasTextures.base);
        ((TextureProxy)textureManager.getTexture("blockNormalAtlas")).updateTextureID(blockAtlasTextures.norm);
        ((TextureProxy)textureManager.getTexture("blockSpecularAtlas")).updateTextureID(blockAtlasTextures.spec);
    }

    @Overwrite
    public static String getUsername() {
        return class_310.method_1551().method_1548().method_1676();
    }

    @Overwrite
    public static String getUuid() {
        return class_310.method_1551().method_1548().method_44717().toString();
    }

    @Overwrite
    public static String getGameVersion() {
        return class_310.method_1551().method_1515();
    }

    @Overwrite
    public static int getFontWidth(String line) {
        return class_310.method_1551().field_1772.method_1727(line);
    }

    /**
     * The ID, width and height getters each read one field (field_1476, field_1482, field_1481) of
     * the method_1522 object. They read it fresh on every call.
     */
    @Overwrite
    public static int getMainRenderTargetID() {
        return class_310.method_1551().method_1522().field_1476;
    }

    @Overwrite
    public static int getMainRenderTargetWidth() {
        return class_310.method_1551().method_1522().field_1482;
    }

    @Overwrite
    public static int getMainRenderTargetHeight() {
        return class_310.method_1551().method_1522().field_1481;
    }

    @Overwrite
    public static void updateTrackedWindowUniforms(TrackedResources tracked) {
        // Window size is scaled by Shaders.configRenderResMul and truncated by the int cast. For
        // example, 1920x1080 at 0.5 gives 960x540, an aspectRatio of about 1.778 and a pixelSize
        // of (1/960, 1/540).
        int windowWidth = class_310.method_1551().method_22683().method_4489();
        int windowHeight = class_310.method_1551().method_22683().method_4506();

        tracked.markUniformUpdate("renderScale", Shaders.configRenderResMul);
        windowWidth = (int) (windowWidth * Shaders.configRenderResMul);
        windowHeight = (int) (windowHeight * Shaders.configRenderResMul);

        tracked.markUniformUpdate("windowWidth", windowWidth);
        tracked.markUniformUpdate("windowHeight", windowHeight);
        // Float division means a zero height gives an infinite or NaN aspectRatio rather than an
        // exception, and pixelSize likewise becomes infinite.
        tracked.markUniformUpdate("aspectRatio", (float) windowWidth / windowHeight);
        tracked.markUniformUpdate("pixelSize", new Vector2f((float) (1.0 / windowWidth), (float) (1.0 / windowHeight)));

        // The native sizes are fetched again unscaled, because windowWidth and windowHeight were
        // overwritten with scaled values above.
        tracked.markUniformUpdate("nativeWindowWidth", class_310.method_1551().method_22683().method_4489());
        tracked.markUniformUpdate("nativeWindowHeight", class_310.method_1551().method_22683().method_4506());
	}

    @Unique
	private static int focal$getDimensionId(class_1937 world) {
		// A null world maps to 0; otherwise the world's method_27983 key is mapped by the overload
		// below.
		return world == null ? 0 : focal$getDimensionId(world.method_27983());
	}

    @Unique
	private static int focal$getDimensionId(class_5321<class_1937> dimension) {
		// Keys are compared by reference: field_25180 gives -1, field_25181 gives 1, and any other
		// key gives 0.
		if (dimension == class_1937.field_25180) {
			return -1;
		} else if (dimension == class_1937.field_25181) {
			return 1;
		} else {
			return 0;
		}
	}

    @Overwrite
    public static void updateTrackedInGameUniforms(TrackedResources tracked) {
        class_638 clientWorld = class_310.method_1551().field_1687;
        class_1297 viewEntity = class_310.method_1551().method_1560();
        float partialTicks = class_310.method_1551().method_1488();
        class_4184 renderInfo = class_310.method_1551().field_1773.method_19418();

        // This shaderpack info supplies the half-lives used later to smooth wetness, wetness2 and
        // eye brightness.
        ShaderpackInfo info = FocalEngineCore.getInstance().getShaderpackManager().getCurrentShaderpack().getShaderpackInfo();

        // When the world, the view entity or field_1724 is null, the method returns before marking
        // anything, so every in-game uniform keeps whatever value it held.
        if (clientWorld == null || viewEntity == null || class_310.method_1551().field_1724 == null) {
            return;
        }
        // The object under class_1723.field_21668 is read through TextureAtlasAccessor for its
        // width and height.
        TextureAtlasAccessor atlas = (TextureAtlasAccessor) class_310.method_1551().method_1531().method_4619(class_1723.field_21668);

        Vector3f cameraPosition = new Vector3f((float) renderInfo.method_19326().field_1352, (float) renderInfo.method_19326().field_1351, (float) renderInfo.method_19326().field_1350);
        // On the first frame the previous position is set to the current one. Otherwise it is the
        // cameraPosition still held from the last call, which is why it is read before the new
        // position is marked.
        tracked.markUniformUpdate("previousCameraPosition", ((Boolean) tracked.getTrackedUniform("firstFrame").getValue()) ? cameraPosition : tracked.getTrackedUniform("cameraPosition").getValue());
        tracked.markUniformUpdate("cameraPosition", cameraPosition);

        tracked.markUniformUpdate("atlasDimensions", new Vector2i(atlas.accessor$getWidth(), atlas.accessor$getHeight()));
        // Texel size is the reciprocal of the atlas size, so 1024x512 gives (1/1024, 1/512); a
        // zero size gives infinity.
        tracked.markUniformUpdate("atlasTexelSize", new Vector2f(1.0f / atlas.accessor$getWidth(), 1.0f / atlas.accessor$getHeight()));

        // The previous time is read before worldTime is replaced. The Integer cast needs the
        // tracked worldTime to already hold a non-null value.
        int previousWorldTime = (Integer) tracked.getTrackedUniform("worldTime").getValue();
        tracked.markUniformUpdate("previousWorldTime", previousWorldTime);
        // method_8532 is split into a time of day and a day count: 50000 gives worldTime 2000 and
        // worldDay 2.
        tracked.markUniformUpdate("worldTime", (int) (clientWorld.method_8532() % 24000));
        tracked.markUniformUpdate("worldDay", (int) (clientWorld.method_8532() / 24000));
        tracked.markUniformUpdate("moonPhase", clientWorld.method_30273());

        // The option value is unboxed as a Double and narrowed to float.
        tracked.markUniformUpdate("brightness", (float) (double) class_310.method_1551().field_1690.method_42473().method_41753());

        // Each effect check becomes a 1.0 or 0.0 flag.
        tracked.markUniformUpdate("blindness", class_310.method_1551().field_1724.method_6059(class_1294.field_5919) ? 1.0f : 0.0f);
        tracked.markUniformUpdate("nausea", class_310.method_1551().field_1724.method_6059(class_1294.field_5916) ? 1.0f : 0.0f);
        tracked.markUniformUpdate("nightVision", class_310.method_1551().field_1724.method_6059(class_1294.field_5925) ? 1.0f : 0.0f);

        // This must run before rainStrength is read back below, since the helper is what refreshes
        // that tracked value.
        focal$figureOutRainStrength(tracked, clientWorld, partialTicks);

        class_243 lookDirection = viewEntity.method_5720();
        Vector3f viewVector = new Vector3f((float) lookDirection.field_1352, (float) lookDirection.field_1351, (float) lookDirection.field_1350);
        tracked.markUniformUpdate("viewVector", viewVector);
        // The method_42503 option is truncated to an int, multiplied by 32 and floored at 173. For
        // example, 12 gives 384, while 4 gives 128 and so becomes 173.
        float farClippingPlane = Math.max((int) class_310.method_1551().field_1690.method_42503().method_41753() * 32.0f, 173.0f);
        tracked.markUniformUpdate("near", 0.05f);
        tracked.markUniformUpdate("far", farClippingPlane);

        tracked.markUniformUpdate("dimensionID", focal$getDimensionId(clientWorld));

        class_5636 cameraFluidState = renderInfo.method_19334();
        // Fluid states are compared by reference: field_27886 gives 1, field_27885 gives 2, and
        // anything else gives 0.
        if (cameraFluidState == class_5636.field_27886) {
            tracked.markUniformUpdate("isEyeInWater", 1);
        } else if (cameraFluidState == class_5636.field_27885) {
            tracked.markUniformUpdate("isEyeInWater", 2);
        } else {
            tracked.markUniformUpdate("isEyeInWater", 0);
        }

        GlobalUniforms.frameCounter += 1;
        // The counter wraps to 0 at 720720, so it stays between 0 and 720719. Since 720720 is a
        // multiple of 16, the 16-slot jitter cycle steps from slot 15 to slot 0 without a break.
        if (GlobalUniforms.frameCounter >= 720720) {
            GlobalUniforms.frameCounter = 0;
        }

        long systemTime = System.currentTimeMillis();
        // On the first call the last time is seeded with now, so the first frameTime is 0 rather
        // than the whole epoch time in seconds.
        if (GlobalUniforms.lastSystemTime == 0L) {
            GlobalUniforms.lastSystemTime = systemTime;
        }

        long diffSystemTime = systemTime - GlobalUniforms.lastSystemTime;
        GlobalUniforms.lastSystemTime = systemTime;
        // Elapsed milliseconds become seconds, so 16 ms gives 0.016.
        float frameTime = diffSystemTime / 1000.0f;

        GlobalUniforms.frameTimeCounter += frameTime;
        // The counter accumulates seconds and wraps back after 3600.
        GlobalUniforms.frameTimeCounter %= 3600.0f;
        tracked.markUniformUpdate("frameCounter", GlobalUniforms.frameCounter);
        tracked.markUniformUpdate("frameTime", frameTime);
        tracked.markUniformUpdate("frameTimeCounter", GlobalUniforms.frameTimeCounter);

        // Offsets are divided by the native window size to become screen-space fractions; at frame
        // 0 the previous index wraps to the last of the 16.
        tracked.markUniformUpdate("nextTaaJitter", GlobalUniforms.taaJitterOffsets[Math.max(0, GlobalUniforms.frameCounter + 1) % 16].div(class_310.method_1551().method_22683().method_4489(), class_310.method_1551().method_22683().method_4506(), new Vector2f()));
        tracked.markUniformUpdate("previousTaaJitter", GlobalUniforms.taaJitterOffsets[Math.floorMod(GlobalUniforms.frameCounter - 1, 16)].div(class_310.method_1551().method_22683().method_4489(), class_310.method_1551().method_22683().method_4506(), new Vector2f()));
        // All three lookups use the counter already advanced this frame; at 720719 the next slot
        // is 0, which matches the wrapped counter. div writes into a new Vector2f each time, so
        // the shared taaJitterOffsets table is left unchanged.
        tracked.markUniformUpdate("taaJitter", GlobalUniforms.taaJitterOffsets[GlobalUniforms.frameCounter % 16].div(class_310.method_1551().method_22683().method_4489(), class_310.method_1551().method_22683().method_4506(), new Vector2f()));

        // This reads the value the helper may just have updated; a null value makes the helper
        // call update.
        float rainStrength = (Float) tracked.getTrackedUniform("rainStrength").getValue();

        // Elapsed milliseconds times 0.01 give time in units of 100 ms, the scale the half-lives
        // are measured in; 1000 ms gives 10.
        float fadeScalarRain = diffSystemTime * 0.01f;

        float wetnessHalflife = info.getWetnessHalfLife();
        float drynessHalflife = info.getDrynessHalfLife();

        float previousWetness = (Float) tracked.getTrackedUniform("wetness").getValue();

        // The blend factor is 0.5 raised to elapsed time over half-life, so after one half-life
        // wetness has closed half its gap to rainStrength. For example, previous 0, rain 1, 1000
        // ms and half-life 10 give a factor of 0.5 and wetness 0.5. The half-life used depends on
        // whether previous wetness is below rainStrength. With no elapsed time and a non-zero
        // half-life, the factor is 1 and wetness is unchanged.
        float tempRain = (float) Math.exp(Math.log(0.5) * fadeScalarRain / (previousWetness < rainStrength ? drynessHalflife : wetnessHalflife));

        tracked.markUniformUpdate("wetness", previousWetness * tempRain + rainStrength
                * (1.0f - tempRain));

        float wetness2Halflife = info.getWetness2HalfLife();
        float dryness2Halflife = info.getDryness2HalfLife();

        float previousWetness2 = (Float) tracked.getTrackedUniform("wetness2").getValue();

        // wetness2 follows the same rule with its own half-life pair, so the two values can
        // approach rainStrength at different speeds.
        float tempRain2 = (float) Math.exp(Math.log(0.5) * fadeScalarRain / (previousWetness2 < rainStrength ? dryness2Halflife : wetness2Halflife));

        tracked.markUniformUpdate("wetness2", previousWetness2 * tempRain2 + rainStrength
                * (1.0f - tempRain2));

        class_1799 mainItemStack = class_310.method_1551().field_1724.method_6047();
        class_1792 mainItem = mainItemStack.method_7909();
        class_1799 offItemStack = class_310.method_1551().field_1724.method_6079();
        class_1792 offItem = offItemStack.method_7909();

        // Each hand's item is turned into its numeric id from class_7923.field_41178 and then
        // passed through ItemAliases.getItemAliasId. heldItem packs the main hand in x and the off
        // hand in y.
        int mainHandID = -1;
        mainHandID = class_7923.field_41178.method_10206(mainItem);
        mainHandID = ItemAliases.getItemAliasId(mainHandID);

        int offHandID = -1;
        offHandID = class_7923.field_41178.method_10206(offItem);
        offHandID = ItemAliases.getItemAliasId(offHandID);

        tracked.markUniformUpdate("heldItem", new Vector2i(mainHandID, offHandID));

        // method_23839 returns a packed int for the view entity at this partial tick. The low 16
        // bits become x and the bits above them become y, so 0x00F000F0 gives (240, 240).
        int packedLightAtPlayerEye = class_310.method_1551().method_1561().method_23839(viewEntity, partialTicks);

        tracked.markUniformUpdate("eyeBrightness", new Vector2f(packedLightAtPlayerEye & 0xFFFF, packedLightAtPlayerEye >> 16));

        float eyeBrightnessHalfLife = info.getEyeBrightnessHalfLife();
        float fadeScalarBrightness = diffSystemTime * 0.01f;

        // Eye brightness is smoothed per component with the same half-life rule and elapsed-time
        // scale as wetness, using eyeBrightnessHalfLife.
        float tempBrightness = (float) Math.exp(Math.log(0.5) * fadeScalarBrightness / eyeBrightnessHalfLife);

        // The tracked eyeBrightnessSmooth must already hold a Vector2f, as its x and y are read. A
        // new vector is then built, so the old one is not modified.
        Vector2f previousEyeBrightnessSmooth = (Vector2f) tracked.getTrackedUniform("eyeBrightnessSmooth").getValue();

        Vector2f eyeBrightnessSmooth = new Vector2f(previousEyeBrightnessSmooth.x * tempBrightness + (packedLightAtPlayerEye & 0xFFFF)
                * (1.0f - tempBrightness), previousEyeBrightnessSmooth.y * tempBrightness + (packedLightAtPlayerEye >> 16)
                * (1.0f - tempBrightness));

        tracked.markUniformUpdate("eyeBrightnessSmooth", eyeBrightnessSmooth);

        // FOV comes through GameRendererInvoker with changingFov true and the same camera and
        // partial-tick sources used above, then is narrowed to float.
        tracked.markUniformUpdate("cameraFov", (float) ((GameRendererInvoker) class_310.method_1551().field_1773).invokeGetFov(class_310.method_1551().field_1773.method_19418(), class_310.method_1551().method_1488(), true));
    }

    /**
     * Updates the tracked rainStrength with method_8430 at this partial tick, except when the
     * strength sits at an extreme that disagrees with method_156 of method_28104(). That means
     * flag false with strength exactly 1, or flag true with strength exactly 0. Even then it
     * updates when the tracked value is null or at the opposite extreme. For example, flag false,
     * strength 1.0 and tracked 0.7 keeps 0.7, while tracked 0.0 becomes 1.0.
     */
    @Unique
    private static void focal$figureOutRainStrength(TrackedResources tracked, class_638 clientWorld, float partialTicks) {
        TrackedResource<Float> trackedRainStrength = tracked.getTrackedUniform("rainStrength");
        float rainStrength = clientWorld.method_8430(partialTicks);
        if (trackedRainStrength.getValue() == null
                || (clientWorld.method_28104().method_156() || rainStrength != 1.0) && (!clientWorld.method_28104().method_156() || rainStrength != 0.0)
                || rainStrength == 0.0F && trackedRainStrength.getValue() == 1.0F
                || rainStrength == 1.0F && trackedRainStrength.getValue() == 0.0F) {
            trackedRainStrength.update(rainStrength);
        }
    }
}
