/*
 * Describes one compute pass read from JSON: which shader to run, how large a dispatch to issue,
 * how many times to run it, and what to do with textures, barriers and blits around it. The
 * constructor fills defaults for most omitted values. The getters can still return null for the
 * dispatch and local group counts, the indirect buffer and the runIfTrue name. Dispatch sizes come
 * from tracked resource relations and are divided by per-axis downscale factors each time they are
 * read. requiresUpdate reports when any of those relations needs an update. getIterations either
 * returns the configured count or derives a mip chain length from the same relations.
 */
package graphics.continuum.data.renderpass;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import graphics.continuum.data.JsonUtil;
import graphics.continuum.renderer.texture.PingPongTexture;
import graphics.continuum.tracking.TrackedResourceRelation;
import graphics.continuum.tracking.internal.ConstantRelation;
import graphics.continuum.tracking.internal.IntRelationDeserializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class ComputeRenderPassInfo extends RenderPassInfo {

    @Override
    public Type getProgramType() {
        return Type.COMPUTE;
    }

    private final Map<ShaderType, String> shaders = new HashMap<>();
    private final Integer dispatchGroupsX;
    private final Integer dispatchGroupsY;
    private final Integer dispatchGroupsZ;
    /**
     * Unscaled dispatch sizes per axis. They are never null after construction; a missing axis
     * becomes a constant 0.
     */
    private final TrackedResourceRelation<Integer> dispatchResolutionX;
    private final TrackedResourceRelation<Integer> dispatchResolutionY;
    private final TrackedResourceRelation<Integer> dispatchResolutionZ;
    private final Integer localGroupX;
    private final Integer localGroupY;
    private final Integer localGroupZ;
    private final String dispatchIndirectBuffer;
    private final Boolean executeMipchain;
    private final Integer syncExecutions;
    private final Integer iterations;
    /**
     * Stays an integer while the per-axis factors are floats; -1 in a per-axis factor marks "no
     * scaling".
     */
    private final Integer downscaleFactor;
    private final Float downscaleFactorX;
    private final Float downscaleFactorY;
    private final Float downscaleFactorZ;
    private final List<String> outputImages;
    private final List<String> disabledFlips;
    private final List<String> forcedFlips;
    private final Map<String, String> forcedActiveTextures;
    private final List<String> internalTextureSwaps;
    private final List<String> residentHandles;
    private final List<String> skippedMipmaps;
    private final List<String> forcedMipmaps;
    private final boolean flush;
    private final List<FramebufferBlit> framebufferBlits;
    /**
     * OpenGL barrier constants resolved from names, or a single -1 entry when the JSON gave none.
     */
    private final List<Integer> memoryBarriers;
    private final String runIfTrueValueName;

    @JsonCreator
    public ComputeRenderPassInfo(
            @JsonProperty(value = "computeName", required = true) String name,
            @JsonProperty(value = "shaders", required = true) Map<String, String> shaders,
            @JsonProperty("outputImages") List<String> outputImages,
            @JsonProperty("downscaleFactor") Integer downscaleFactor,
            @JsonProperty("downscaleFactorX") Float downscaleFactorX,
            @JsonProperty("downscaleFactorY") Float downscaleFactorY,
            @JsonProperty("downscaleFactorZ") Float downscaleFactorZ,
            @JsonProperty("dispatchGroupsX") Integer dispatchGroupsX,
            @JsonProperty("dispatchGroupsY") Integer dispatchGroupsY,
            @JsonProperty("dispatchGroupsZ") Integer dispatchGroupsZ,
            @JsonProperty("localGroupX") Integer localGroupX,
            @JsonProperty("localGroupY") Integer localGroupY,
            @JsonProperty("localGroupZ") Integer localGroupZ,
            @JsonProperty("dispatchIndirectBuffer") String dispatchIndirectBuffer,
            @JsonDeserialize(using = IntRelationDeserializer.class) @JsonProperty("dispatchResolutionX") TrackedResourceRelation<Integer> dispatchResolutionX,
            @JsonDeserialize(using = IntRelationDeserializer.class) @JsonProperty("dispatchResolutionY") TrackedResourceRelation<Integer> dispatchResolutionY,
            @JsonDeserialize(using = IntRelationDeserializer.class) @JsonProperty("dispatchResolutionZ") TrackedResourceRelation<Integer> dispatchResolutionZ,
            @JsonProperty("iterations") Integer iterations,
            @JsonProperty("executeMipchain") Boolean executeMipchain,
            @JsonProperty("syncExecutions") Integer syncExecutions,
            @JsonProperty("disableFlips") List<String> disabledFlips,
            @JsonProperty("forceFlips") List<String> forcedFlips,
            @JsonProperty("setActiveTextures") Map<String, String> forcedActiveTextures,
            @JsonProperty("swapInternalTextures") List<String> internalTextureSwaps,
            @JsonProperty("residentHandles") List<String> residentHandles,
            @JsonProperty("skipMipmaps") List<String> skippedMipmaps,
            @JsonProperty("forceMipmaps") List<String> forcedMipmaps,
            @JsonProperty("copyAfter") Map<String, String> copyOperations,
            @JsonProperty(value = "flush") boolean flush,
            @JsonProperty(value = "blitToFrameBuffer") List<FramebufferBlit> framebufferBlits,
            @JsonProperty(value = "memoryBarriers") List<String> memoryBarriers,
            @JsonProperty(value = "runIfTrue") String runIfTrueValueName
    ) {
        // The pass name comes from the "computeName" key.
        super(name);

        // Every value is stored under the same COMPUTE key and the JSON keys are ignored. With
        // several entries, only the one the source map visits last remains.
        shaders.values().forEach(shader -> this.shaders.put(ShaderType.COMPUTE, shader));
        this.dispatchGroupsX = dispatchGroupsX;
        this.dispatchGroupsY = dispatchGroupsY;
        this.dispatchGroupsZ = dispatchGroupsZ;
        this.localGroupX = localGroupX;
        this.localGroupY = localGroupY;
        this.localGroupZ = localGroupZ;
        // A missing resolution becomes a constant 0 relation, so the getters and requiresUpdate
        // never see null.
        this.dispatchResolutionX = dispatchResolutionX == null ? new ConstantRelation<>(0) : dispatchResolutionX;
        this.dispatchResolutionY = dispatchResolutionY == null ? new ConstantRelation<>(0) : dispatchResolutionY;
        this.dispatchResolutionZ = dispatchResolutionZ == null ? new ConstantRelation<>(0) : dispatchResolutionZ;
        // Each per-axis factor falls back to the JSON downscaleFactor, not to this defaulted
        // field. For example, downscaleFactor 2 with only downscaleFactorY 4.0 gives X 2.0, Y 4.0
        // and Z 2.0. Giving no factors at all yields 1 here and -1 on every axis.
        this.downscaleFactor = downscaleFactor == null ? 1 : downscaleFactor;
        this.downscaleFactorX = downscaleFactorX == null ? (downscaleFactor == null ? -1 : downscaleFactor) : downscaleFactorX;
        this.downscaleFactorY = downscaleFactorY == null ? (downscaleFactor == null ? -1 : downscaleFactor) : downscaleFactorY;
        this.downscaleFactorZ = downscaleFactorZ == null ? (downscaleFactor == null ? -1 : downscaleFactor) : downscaleFactorZ;
        this.dispatchIndirectBuffer = dispatchIndirectBuffer;
        this.executeMipchain = executeMipchain;
        // syncExecutions, and iterations below, default to 1 when omitted.
        this.syncExecutions = syncExecutions == null ? 1 : syncExecutions;
        // Output image names are stripped of the ping-pong internal suffix; the supplied list is
        // edited in place.
        this.outputImages = outputImages == null ? Collections.emptyList() : removeTextureSuffix(outputImages);
        // Omitted lists and maps become immutable empty collections; supplied ones are kept as
        // given.
        this.disabledFlips = disabledFlips == null ? Collections.emptyList() : disabledFlips;
        this.forcedFlips = forcedFlips == null ? Collections.emptyList() : forcedFlips;
        this.forcedActiveTextures = forcedActiveTextures == null ? Collections.emptyMap() : forcedActiveTextures;
        this.internalTextureSwaps = internalTextureSwaps == null ? Collections.emptyList() : internalTextureSwaps;
        this.residentHandles = residentHandles == null ? Collections.emptyList() : residentHandles;
        this.skippedMipmaps = skippedMipmaps == null ? Collections.emptyList() : skippedMipmaps;
        this.forcedMipmaps = forcedMipmaps == null ? Collections.emptyList() : forcedMipmaps;
        this.iterations = iterations == null ? 1 : iterations;
        this.flush = flush;
        this.framebufferBlits = framebufferBlits == null ? Collections.emptyList() : framebufferBlits;
        // Each barrier name must be a key of JsonUtil.OPEN_GL_FIELD_MAPPINGS, or the constructor
        // throws IllegalStateException and deserialization of the whole pass fails. Names are
        // resolved to their int constants in JSON order.
        this.memoryBarriers = new ArrayList<>();
        if (memoryBarriers != null) {
            memoryBarriers.forEach(barrier -> {
                if (!JsonUtil.OPEN_GL_FIELD_MAPPINGS.containsKey(barrier)) {
                    throw new IllegalStateException(barrier + " is not a valid OpenGL constant");
                }
                this.memoryBarriers.add(JsonUtil.OPEN_GL_FIELD_MAPPINGS.get(barrier));
            });
        } else {
            // With no barriers given, the list holds one -1 entry instead of being empty.
            this.memoryBarriers.add(-1);
        }
        this.runIfTrueValueName = runIfTrueValueName;
    }

    public Map<ShaderType, String> getShaders() {
        return shaders;
    }

    public Integer getDispatchGroupsX() {
        return dispatchGroupsX;
    }

    public Integer getDispatchGroupsY() {
        return dispatchGroupsY;
    }

    public Integer getDispatchGroupsZ() {
        return dispatchGroupsZ;
    }

    /**
     * Divides the tracked width by the X factor and rounds up; for example, 1921 / 2.0 = 960.5
     * gives 961. The int divided by a Float is floating-point division. With the -1 marker, or any
     * factor not above 0, the tracked value is returned unscaled.
     */
    public Integer getDispatchResolutionX() {
        return downscaleFactorX > 0 ? (int) Math.ceil(dispatchResolutionX.getValue() / downscaleFactorX) : dispatchResolutionX.getValue();
    }

    /**
     * Same rule as X, using the Y relation and factor; Z below does the same.
     */
    public Integer getDispatchResolutionY() {
        return downscaleFactorY > 0 ? (int) Math.ceil(dispatchResolutionY.getValue() / downscaleFactorY) : dispatchResolutionY.getValue();
    }

    public Integer getDispatchResolutionZ() {
        return downscaleFactorZ > 0 ? (int) Math.ceil(dispatchResolutionZ.getValue() / downscaleFactorZ) : dispatchResolutionZ.getValue();
    }

    public Integer getLocalGroupX() {
        return localGroupX;
    }

    public Integer getLocalGroupY() {
        return localGroupY;
    }

    public Integer getLocalGroupZ() {
        return localGroupZ;
    }

    public String getDispatchIndirectBuffer() {
        return dispatchIndirectBuffer;
    }

    /**
     * True as soon as any of the three dispatch relations reports it needs an update; evaluation
     * stops at the first true.
     */
    public boolean requiresUpdate() {
        return dispatchResolutionX.requiresUpdate() || dispatchResolutionY.requiresUpdate() || dispatchResolutionZ.requiresUpdate();
    }

    /**
     * With executeMipchain set, the configured iterations are ignored. The count becomes 1 +
     * floor(log2(max(width, height))) of the unscaled X and Y resolutions. For example, 1920x1080
     * gives log2(1920) ≈ 10.9, so 11 runs, one per level down to 1x1. Both values must be positive
     * for a meaningful count.
     */
    public Integer getIterations() {
        if (executeMipchain != null && executeMipchain) {
            int realWidth = dispatchResolutionX.getValue();
            int realHeight = dispatchResolutionY.getValue();
            long largestDimension = Math.max(realWidth, realHeight);
            double logSize = Math.log(largestDimension) / Math.log(2.0);
            return 1 + (int) Math.floor(logSize);
        } else {
            return iterations;
        }
    }

    /**
     * Null-safe read of executeMipchain: an omitted flag counts as false.
     */
    public Boolean shouldExecuteMipchain() {
        return executeMipchain != null && executeMipchain;
    }

    public Integer getSyncExecutions() {
        return syncExecutions;
    }

    /**
     * Returns a Float although the field is an Integer; a JSON value of 0 or below reads as 1.0.
     */
    public Float getDownscaleFactor() {
        return downscaleFactor > 0 ? downscaleFactor : 1.0F;
    }

    /**
     * Maps the -1 marker, or any other value not above 0, to a neutral 1.0; the Y and Z getters
     * below do the same.
     */
    public Float getDownscaleFactorX() {
        return downscaleFactorX > 0 ? downscaleFactorX : 1.0F;
    }

    public Float getDownscaleFactorY() {
        return downscaleFactorY > 0 ? downscaleFactorY : 1.0F;
    }

    public Float getDownscaleFactorZ() {
        return downscaleFactorZ > 0 ? downscaleFactorZ : 1.0F;
    }

    /**
     * replaceAll writes back into the caller's list, so the JSON-supplied list must be mutable. An
     * immutable list would throw UnsupportedOperationException.
     */
    private List<String> removeTextureSuffix(List<String> images) {
        images.replaceAll(PingPongTexture.ABInternalTexture::removeInternalTextureSuffix);
        return images;
    }

    public List<String> getOutputImages() {
        return outputImages;
    }

    public List<String> getDisabledFlips() {
        return disabledFlips;
    }

    public List<String> getForcedFlips() {
        return forcedFlips;
    }

    public List<String> getInternalTextureSwaps() {
        return internalTextureSwaps;
    }

    public List<String> getSkippedMipmaps() {
        return skippedMipmaps;
    }

    public List<String> getForcedMipmaps() {
        return forcedMipmaps;
    }

    public Map<String, String> getForcedActiveTextures() {
        return forcedActiveTextures;
    }

    public List<String> getResidentHandles() {
        return residentHandles;
    }

    public boolean getFlush() {
        return flush;
    }

    public List<FramebufferBlit> getFramebufferBlits() {
        return framebufferBlits;
    }

    public List<Integer> getMemoryBarriers() {
        return memoryBarriers;
    }

    public String getRunIfTrueValueName() {
        return runIfTrueValueName;
    }
}
