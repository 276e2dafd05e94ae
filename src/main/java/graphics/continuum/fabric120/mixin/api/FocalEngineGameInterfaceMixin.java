/*
 * Gives the static methods of FocalEngineGameInterface their bodies via @Overwrite, reading game
 * state through class_310.method_1551(). Some report chat, toasts, user, version, font width and
 * render target values. Others register five named texture proxies at ID 0 and later point them at
 * the main framebuffer and block atlas textures, so registerMinecraftTextures must run before
 * updateMinecraftTextures. The in-game uniform updater reads tracker values left from earlier
 * calls and keeps frame and time counters in static GlobalUniforms fields shared across calls.
 */
package graphics.continuum.fabric120.mixin.api;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.shaderpack.ShaderpackInfo;
import graphics.continuum.fabric120.gui.toasts.TextToast;
import graphics.continuum.fabric120.mixin.access.GameRendererInvoker;
import graphics.continuum.fabric120.mixin.access.ShadersMultiTexTextureManagerAccess;
import graphics.continuum.fabric120.mixin.access.TextureAtlasAccessor;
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

@Mixin(value=FocalEngineGameInterface.class, remap = false)
public class FocalEngineGameInterfaceMixin {

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static void sendMessage (String message) {
        // While field_1705 or its method_1743() result is null, the message is dropped without
        // error.
        if (class_310.method_1551().field_1705 != null && class_310.method_1551().field_1705.method_1743() != null) {
            class_310.method_1551().field_1705.method_1743().method_1812(class_2561.method_43470(message));
        }
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static void sendToast (String title, String body) {
        // Unlike sendMessage there is no null check; each call builds a new TextToast.
        class_310.method_1551().method_1566().method_1999(new TextToast(title, body));
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static void registerMinecraftTextures (TextureManager textureManager) {
        // Each proxy wraps a Reference holding 0 until updateMinecraftTextures looks it up by this
        // exact name and sets a real ID.
        textureManager.initializeTextureProxy("minecraftFBOColor", new Reference<>(0));
        textureManager.initializeTextureProxy("minecraftFBODepth", new Reference<>(0));
        textureManager.initializeTextureProxy("blockAlbedoAtlas", new Reference<>(0));
        textureManager.initializeTextureProxy("blockNormalAtlas", new Reference<>(0));
        textureManager.initializeTextureProxy("blockSpecularAtlas", new Reference<>(0));
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static void updateMinecraftTextures (TextureManager textureManager) {
        // getTexture results are cast to TextureProxy, so these names must already be registered
        // as proxies; color and depth IDs come from the same framebuffer.
        class_276 mcFrameBuffer = class_310.method_1551().method_1522();
        ((TextureProxy) textureManager.getTexture("minecraftFBOColor")).updateTextureID(mcFrameBuffer.method_30277());
        ((TextureProxy) textureManager.getTexture("minecraftFBODepth")).updateTextureID(mcFrameBuffer.method_30278());

        // The texture under class_1059.field_5275 is cast to the invoker to read its MultiTexID,
        // whose base, norm and spec IDs feed the three atlas proxies.
        MultiTexID blockAtlasTextures = ((ShadersMultiTexTextureManagerAccess)class_310.method_1551().method_1531().method_4619(class_1059.field_5275)).invoker$getMultiTexID();
        ((TextureProxy) textureManager.getTexture("blockAlbedoAtlas")).updateTextureID(blockAtlasTextures.base);
        ((TextureProxy) textureManager.getTexture("blockNormalAtlas")).updateTextureID(blockAtlasTextures.norm);
        ((TextureProxy) textureManager.getTexture("blockSpecularAtlas")).updateTextureID(blockAtlasTextures.spec);
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static String getUsername () {
        return class_310.method_1551().method_1548().method_1676();
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static String getUuid () {
        return class_310.method_1551().method_1548().method_1673();
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static String getGameVersion () {
        return class_310.method_1551().method_1515();
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static int getFontWidth (String line) {
        return class_310.method_1551().field_1772.method_1727(line);
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static int getMainRenderTargetID () {
        return class_310.method_1551().method_1522().field_1476;
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static int getMainRenderTargetWidth () {
        return class_310.method_1551().method_1522().field_1482;
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static int getMainRenderTargetHeight () {
        return class_310.method_1551().method_1522().field_1481;
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static void updateTrackedWindowUniforms(TrackedResources tracked) {
        int windowWidth = class_310.method_1551().method_22683().method_4489();
        int windowHeight = class_310.method_1551().method_22683().method_4506();

        tracked.markUniformUpdate("renderScale",        Shaders.configRenderResMul);

        // Scaled sizes truncate toward zero: a 1366 by 768 window with configRenderResMul 0.75
        // gives 1024.5 and 576, stored as 1024 and 576.
        int scaledWindowWidth = (int)(windowWidth * Shaders.configRenderResMul);
        int scaledWindowHeight = (int)(windowHeight * Shaders.configRenderResMul);

        tracked.markUniformUpdate("windowWidth",        scaledWindowWidth);
        tracked.markUniformUpdate("windowHeight",       scaledWindowHeight);
        // Float division, so 1024 by 576 gives about 1.778; a scaled height of 0 yields Infinity,
        // or NaN if the width is also 0, rather than an exception.
        tracked.markUniformUpdate("aspectRatio",        (float)scaledWindowWidth / scaledWindowHeight);
        // Reciprocals of the scaled size, e.g. 1/1024 ≈ 0.000977, computed in double then narrowed
        // to float.
        tracked.markUniformUpdate("pixelSize", new Vector2f((float) (1.0 / scaledWindowWidth), (float) (1.0 / scaledWindowHeight)) );

        tracked.markUniformUpdate("nativeWindowWidth",          windowWidth);
        tracked.markUniformUpdate("nativeWindowHeight",         windowHeight);
    }

    @Unique
    private static int focal$getDimensionId(class_1937 world) {
        // A null world gets 0, the same ID as an unrecognized key.
        return world == null ? 0 : focal$getDimensionId(world.method_27983());
    }

    @Unique
    private static int focal$getDimensionId(class_5321<class_1937> dimension) {
        // Keys are compared by reference, so only these exact instances give -1 and 1; every other
        // key gives 0.
        if (dimension == class_1937.field_25180) return -1;
        if (dimension == class_1937.field_25181) return 1;
        return 0;
    }

    /**
     * @reason Overwritten to implement
     */
    @Overwrite
    public static void updateTrackedInGameUniforms(TrackedResources tracked) {
        class_638 clientWorld = class_310.method_1551().field_1687;
        class_1297 viewEntity = class_310.method_1551().method_1560();

        float partialTicks = class_310.method_1551().method_1488();
        class_4184 renderInfo = class_310.method_1551().field_1773.method_19418();

        ShaderpackInfo info = FocalEngineCore.getInstance().getShaderpackManager().getCurrentShaderpack().getShaderpackInfo();

        // All uniform writes and GlobalUniforms updates sit inside this guard, so while any of the
        // three is null the counters stop advancing and the next passing call measures
        // diffSystemTime across the whole gap.
        if (clientWorld != null && viewEntity != null && class_310.method_1551().field_1724 != null) {

            // The texture under class_1723.field_21668 is cast to the accessor to read the atlas
            // size.
            TextureAtlasAccessor atlas = (TextureAtlasAccessor) class_310.method_1551().method_1531().method_4619(class_1723.field_21668);

            Vector3f cameraPosition = new Vector3f((float) renderInfo.method_19326().field_1352, (float) renderInfo.method_19326().field_1351, (float) renderInfo.method_19326().field_1350);

            // On the first frame both positions are equal; otherwise the old cameraPosition value
            // is used, so it must be read before the next line marks the new one.
            tracked.markUniformUpdate("previousCameraPosition", tracked.<Boolean>getTrackedUniform("firstFrame").getValue() ? cameraPosition: tracked.<Vector3f>getTrackedUniform("cameraPosition").getValue());
            tracked.markUniformUpdate("cameraPosition",         cameraPosition);
            tracked.markUniformUpdate("atlasDimensions",        new Vector2i(atlas.accessor$getWidth(), atlas.accessor$getHeight()));
            // A 1024-wide atlas gives a texel width of 0.0009765625; a zero dimension gives
            // Infinity.
            tracked.markUniformUpdate("atlasTexelSize",         new Vector2f(1.0f / atlas.accessor$getWidth(), 1.0f / atlas.accessor$getHeight()));

            // Read before worldTime is re-marked; the tracker must hold a non-null Integer since
            // it is unboxed.
            int previousWorldTime = tracked.<Integer>getTrackedUniform("worldTime").getValue();
            tracked.markUniformUpdate("previousWorldTime",      previousWorldTime);
            // 50000 gives worldTime 2000 and worldDay 2; Java's % keeps the sign, so -1000 gives
            // -1000 and day 0.
            tracked.markUniformUpdate("worldTime",              (int)(clientWorld.method_8532() % 24000L));
            tracked.markUniformUpdate("worldDay",               (int)(clientWorld.method_8532() / 24000L));
            tracked.markUniformUpdate("moonPhase",              clientWorld.method_30273());
            // The (double) cast unboxes the option's Double before narrowing to float.
            tracked.markUniformUpdate("brightness",             (float) (double) class_310.method_1551().field_1690.method_42473().method_41753());
            // This and the next two are plain flags, 1.0 when method_6059 reports the effect on
            // field_1724 and 0.0 otherwise, with no fade.
            tracked.markUniformUpdate("blindness",              class_310.method_1551().field_1724.method_6059(class_1294.field_5919) ? 1.0F : 0.0F);
            tracked.markUniformUpdate("nausea",                 class_310.method_1551().field_1724.method_6059(class_1294.field_5916) ? 1.0F : 0.0F);
            tracked.markUniformUpdate("nightVision",            class_310.method_1551().field_1724.method_6059(class_1294.field_5925) ? 1.0F : 0.0F);

            // Update the tracked rain strength
            focal$figureOutRainStrength(tracked, clientWorld, partialTicks);

            class_243 lookDirection = viewEntity.method_5720();
            Vector3f viewVector = new Vector3f((float) lookDirection.field_1352, (float) lookDirection.field_1351, (float) lookDirection.field_1350);

            tracked.markUniformUpdate("viewVector",             viewVector);

            // The option is truncated to int and multiplied by 32, floored at 173: 12 gives 384,
            // while 4 gives 128 and is raised to 173.
            float farClippingPlane = Math.max((int)(class_310.method_1551().field_1690.method_42503().method_41753()) * 32.0F, 173.0F);

            tracked.markUniformUpdate("near",                   0.05f);
            tracked.markUniformUpdate("far",                    farClippingPlane);
            tracked.markUniformUpdate("dimensionID",            focal$getDimensionId(clientWorld));

            class_5636 fluidState = renderInfo.method_19334();
            // Any method_19334 result other than the two checked values, null included, maps to 0.
            if (fluidState == class_5636.field_27886) tracked.markUniformUpdate("isEyeInWater", 1);
            else if (fluidState == class_5636.field_27885) tracked.markUniformUpdate("isEyeInWater", 2);
            else tracked.markUniformUpdate("isEyeInWater", 0);

            // Tick (and reset) Frame Counter
            GlobalUniforms.frameCounter++;
            // Counter runs 0 to 720719; since 720720 = 16 × 45045, the % 16 jitter index goes from
            // 15 to 0 across the wrap without a skip.
            if (GlobalUniforms.frameCounter >= 720720) GlobalUniforms.frameCounter = 0;

            long systemTime = System.currentTimeMillis();

            // Initialize Last System Time
            if(GlobalUniforms.lastSystemTime == 0) GlobalUniforms.lastSystemTime = systemTime;
            // A lastSystemTime of 0 means no earlier frame, so the first pass yields a 0 ms diff;
            // a 16 ms gap gives frameTime 0.016.
            long diffSystemTime =  (systemTime - GlobalUniforms.lastSystemTime);
            GlobalUniforms.lastSystemTime = systemTime;

            // Change in time
            float frameTime = diffSystemTime / 1000.0F;
            GlobalUniforms.frameTimeCounter += frameTime;
            // Seconds wrap at 3600, so 3599.99 plus 0.02 becomes about 0.01.
            GlobalUniforms.frameTimeCounter %= 3600.0F;

            tracked.markUniformUpdate("frameCounter", GlobalUniforms.frameCounter);
            tracked.markUniformUpdate("frameTime", frameTime);
            tracked.markUniformUpdate("frameTimeCounter", GlobalUniforms.frameTimeCounter);

            // Index (frameCounter + 1) % 16 equals the next frame's taaJitter index, also across
            // the wrap; JOML div writes into the new Vector2f, leaving the array entry unchanged.
            tracked.markUniformUpdate("nextTaaJitter", GlobalUniforms.taaJitterOffsets[Math.max(0, GlobalUniforms.frameCounter + 1) % 16].div(class_310.method_1551().method_22683().method_4489(), class_310.method_1551().method_22683().method_4506(), new Vector2f()) );
            // floorMod wraps the index when the counter is 0, so the previous offset then is the
            // last of the 16.
            tracked.markUniformUpdate("previousTaaJitter", GlobalUniforms.taaJitterOffsets[Math.floorMod(GlobalUniforms.frameCounter - 1, 16)].div(class_310.method_1551().method_22683().method_4489(), class_310.method_1551().method_22683().method_4506(), new Vector2f()) );
            // Like its neighbours, the offset is divided by the native window size, not the
            // render-scaled one.
            tracked.markUniformUpdate("taaJitter", GlobalUniforms.taaJitterOffsets[GlobalUniforms.frameCounter % 16].div(class_310.method_1551().method_22683().method_4489(), class_310.method_1551().method_22683().method_4506(), new Vector2f()) );

            // OptiFine Wetness Smoothing
            float rainStrength = tracked.<Float>getTrackedUniform("rainStrength").getValue();
            // Elapsed milliseconds times 0.01, so a 50 ms frame gives 0.5.
            float fadeScalarRain = diffSystemTime * 0.01F;
            float wetnessHalflife = info.getWetnessHalfLife();
            float drynessHalflife = info.getDrynessHalfLife();
            float previousWetness = tracked.<Float>getTrackedUniform("wetness").getValue();
            // Factor is 0.5^(fade/halfLife): fade 0.5 with half-life 5 gives about 0.933, so
            // wetness rising from 0 toward 1 reaches about 0.067; drynessHalflife applies when
            // previousWetness is below rainStrength, and a 0 ms frame leaves wetness unchanged.
            float tempRain = (float)Math.exp(Math.log(0.5) * fadeScalarRain / (previousWetness < rainStrength ? drynessHalflife : wetnessHalflife));
            tracked.markUniformUpdate("wetness", previousWetness * tempRain + rainStrength * (1.0F - tempRain));

            // OptiFine Wetness2 Smoothing
            wetnessHalflife = info.getWetness2HalfLife();
            // Same smoothing as wetness, with the second pair of half-lives and its own previous
            // value.
            drynessHalflife = info.getDryness2HalfLife();
            previousWetness = tracked.<Float>getTrackedUniform("wetness2").getValue();
            tempRain = (float)Math.exp(Math.log(0.5) * fadeScalarRain / (previousWetness < rainStrength ? drynessHalflife : wetnessHalflife));
            tracked.markUniformUpdate("wetness2", previousWetness * tempRain + rainStrength * (1.0F - tempRain));

            // Held Item Aliases
            class_1799 mainItemStack = class_310.method_1551().field_1724.method_6047();
            class_1792 mainItem = mainItemStack.method_7909();
            class_1799 offItemStack = class_310.method_1551().field_1724.method_6079();
            class_1792 offItem = offItemStack.method_7909();

            int mainHandID = -1;
            // The raw ID from method_10206 is replaced by its ItemAliases mapping before use.
            mainHandID = class_7923.field_41178.method_10206(mainItem);
            mainHandID = ItemAliases.getItemAliasId(mainHandID);

            int offHandID = -1;
            offHandID = class_7923.field_41178.method_10206(offItem);
            offHandID = ItemAliases.getItemAliasId(offHandID);

            tracked.markUniformUpdate("heldItem",          new Vector2i(mainHandID, offHandID));

            // Eye brightness smoothing
            int packedLightAtPlayerEye = class_310.method_1551().method_1561().method_23839(viewEntity, partialTicks);
            // Low 16 bits go to x and the bits from 16 up to y: 0x00F000F0 gives (240, 240).
            tracked.markUniformUpdate("eyeBrightness",      new Vector2f(packedLightAtPlayerEye & 0xFFFF, packedLightAtPlayerEye >> 16) );

            float eyeBrightnessHalfLife = info.getEyeBrightnessHalfLife();

            float fadeScalarBrightness = diffSystemTime * 0.01F;
            // A 50 ms frame with half-life 10 gives a factor of about 0.966, applied to both
            // components.
            float tempBrightness = (float)Math.exp(Math.log(0.5) * fadeScalarBrightness / eyeBrightnessHalfLife);

            Vector2f previousEyeBrightnessSmooth = tracked.<Vector2f>getTrackedUniform("eyeBrightnessSmooth").getValue();

            // Previous 0, raw 240 and factor 0.966 give about 8.2.
            Vector2f eyeBrightnessSmooth = new Vector2f(
                    previousEyeBrightnessSmooth.x * tempBrightness + (packedLightAtPlayerEye & 0xFFFF) * (1.0F - tempBrightness),
                    previousEyeBrightnessSmooth.y * tempBrightness + (packedLightAtPlayerEye >> 16) * (1.0F - tempBrightness)
            );

            tracked.markUniformUpdate("eyeBrightnessSmooth", eyeBrightnessSmooth );

            // fov
            tracked.markUniformUpdate("cameraFov", (float) ((GameRendererInvoker)class_310.method_1551().field_1773).invokeGetFov(class_310.method_1551().field_1773.method_19418(), class_310.method_1551().method_1488(), true));

        }

    }

    /**
     * With p = method_28104().method_156(), the tracker is overwritten when it holds null, when
     * (p, rain) is neither (false, 1) nor (true, 0), or when rain is 0 or 1 and the stored value
     * is the opposite extreme. So p false with rain 1.0 keeps a stored 0.5 but replaces a stored
     * 0.0. The null test comes first, so the unboxing comparisons never see null.
     */
    @Unique
    private static void focal$figureOutRainStrength(TrackedResources tracked, class_638 clientWorld, float partialTicks) {
        TrackedResource<Float> trackedRainStrength = tracked.getTrackedUniform("rainStrength");
        float rainStrength = clientWorld.method_8430(partialTicks);
        // Reset rain strength immediately if going between a no rain state to a rain state or vise versa
        if (trackedRainStrength.getValue() == null || (clientWorld.method_28104().method_156() || rainStrength != 1.0D) && (!clientWorld.method_28104().method_156() || rainStrength != 0.0D) || (rainStrength == 0.0F && trackedRainStrength.getValue() == 1.0F || rainStrength == 1.0F && trackedRainStrength.getValue() == 0.0F)) {
            trackedRainStrength.update(rainStrength);
        }
    }


}
