/*
 * Describes one raster render pass read from JSON. Jackson builds it through the @JsonCreator
 * constructor, which swaps absent optional lists and maps for empty ones and absent counts for 1,
 * and the object is then only read through getters. The shaders property goes through the nested
 * ShadersMapDeserializer. It accepts a vertex/fragment/geometry set, a lone compute shader or a
 * lone raster pack, and rejects mixed sets and unpaired stages. Instance count and viewport values
 * are TrackedResourceRelation objects; only the instance count is evaluated here, through getValue
 * on each call.
 */
package graphics.continuum.data.renderpass;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.deser.std.StdNodeBasedDeserializer;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.fasterxml.jackson.databind.exc.PropertyBindingException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

import graphics.continuum.tracking.TrackedResourceRelation;
import graphics.continuum.tracking.internal.ConstantRelation;
import graphics.continuum.tracking.internal.IntRelationDeserializer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class RasterRenderPassInfo extends RenderPassInfo {
    // data
    private final GeometryType geometryType;
    /**
     * When read from JSON this holds VERTEX and FRAGMENT with an optional GEOMETRY, a single
     * COMPUTE, a single RASTER_PACK, or nothing at all, as ShadersMapDeserializer enforces.
     */
    private final Map<ShaderType, String> shaders;
    /**
     * Null when "frameBuffer" is absent; the constructor supplies no default.
     */
    private final String frameBufferName;
    /**
     * Boxed, but the constructor replaces null with 1, so it is never null after construction.
     */
    private final Integer iterations;
    /**
     * Never null: when "instances" is omitted it becomes a ConstantRelation built from 1, and
     * getInstanceCount reads it through getValue.
     */
    private final TrackedResourceRelation<Integer> instances;
    private final List<String> drawBuffers;
    private final List<String> outputImages;
    private final List<String> disabledFlips;
    private final List<String> forcedFlips;
    private final Map<String, String> forcedActiveTextures;
    private final List<String> internalTextureSwaps;
    private final List<String> skippedMipmaps;
    private final List<String> forcedMipmaps;
    private final Map<String, String> copyOperations;
    private final List<BlendState> bufferBlendStates;
    /**
     * Left null when "depthTest" is absent, so it has three states: true, false or unset.
     * isDepthTest passes the null through unchanged.
     */
    private final Boolean depthTest;
    /**
     * A primitive, so an absent "flush" reaches the constructor as false under Jackson's default
     * handling of missing primitive creator properties.
     */
    private final boolean flush;
    /**
     * The four viewport relations have no default and stay null when their properties are omitted.
     */
    private final TrackedResourceRelation<Integer> viewportX;
    private final TrackedResourceRelation<Integer> viewportY;
    private final TrackedResourceRelation<Integer> viewportScaleX;
    private final TrackedResourceRelation<Integer> viewportScaleY;
    private final List<FramebufferBlit> framebufferBlits;
    /**
     * Null unless "runIfTrue" is given.
     */
    private final String runIfTrueValueName;

    @Override
    public Type getProgramType() {
        return Type.RASTER;
    }

    /**
     * Jackson binds each JSON property to the matching parameter. Required properties must appear
     * or binding fails, and optional reference-typed ones arrive as null when absent. "rasterName"
     * is also the field RenderPassInfo.Deserializer looks for to choose this class.
     */
    @JsonCreator
    public RasterRenderPassInfo(@JsonProperty(value = "rasterName", required = true) String name,
                                @JsonProperty(value = "geometryType", required = true) GeometryType geometryType,
                                @JsonProperty(value = "shaders", required = true) @JsonDeserialize(using = ShadersMapDeserializer.class) Map<ShaderType, String> shaders,
                                @JsonProperty("frameBuffer") String frameBufferName,
                                @JsonProperty(value = "drawBuffers", required = true) List<String> drawBuffers,
                                @JsonProperty("outputImages") List<String> outputImages,
                                @JsonProperty("downscaleFactor") Integer downscaleFactor,
                                @JsonProperty("iterations") Integer iterations,
                                @JsonProperty("instances") @JsonDeserialize(using = IntRelationDeserializer.class) TrackedResourceRelation<Integer> instances,
                                @JsonProperty("disableFlips") List<String> disabledFlips,
                                @JsonProperty("forceFlips") List<String> forcedFlips,
                                @JsonProperty("setActiveTextures") Map<String, String> forcedActiveTextures,
                                @JsonProperty("swapInternalTextures") List<String> internalTextureSwaps,
                                @JsonProperty("skipMipmaps") List<String> skippedMipmaps,
                                @JsonProperty("forceMipmaps") List<String> forcedMipmaps,
                                @JsonProperty("copyAfter") Map<String, String> copyOperations,
                                @JsonProperty("bufferBlendStates") List<BlendState> bufferBlendStates,
                                @JsonProperty("depthTest") Boolean depthTest,
                                @JsonProperty("flush") boolean flush,
                                @JsonProperty("viewportX") @JsonDeserialize(using = IntRelationDeserializer.class) TrackedResourceRelation<Integer> viewportX,
                                @JsonProperty("viewportY") @JsonDeserialize(using = IntRelationDeserializer.class) TrackedResourceRelation<Integer> viewportY,
                                @JsonProperty("viewportScaleX") @JsonDeserialize(using = IntRelationDeserializer.class) TrackedResourceRelation<Integer> viewportScaleX,
                                @JsonProperty("viewportScaleY") @JsonDeserialize(using = IntRelationDeserializer.class) TrackedResourceRelation<Integer> viewportScaleY,
                                @JsonProperty("blitToFrameBuffer") List<FramebufferBlit> framebufferBlits,
                                @JsonProperty("runIfTrue") String runIfTrueValueName) {
        // The name is stored in RenderPassInfo, where the final getName reads it.
        super(name);

        this.shaders = shaders;
        this.geometryType = geometryType;
        this.frameBufferName = frameBufferName;
        // Absent optional collections get immutable empty defaults, so callers can iterate without
        // null checks but cannot add to a default. Collections that are passed in are stored as
        // given, not copied.
        this.drawBuffers = (drawBuffers == null) ? Collections.emptyList() : drawBuffers;
        this.outputImages = (outputImages == null) ? Collections.emptyList() : outputImages;
        // Example: JSON without "iterations" stores 1, while "iterations": 3 stores 3.
        this.iterations = (iterations == null) ? 1 : iterations;
        this.instances = (instances == null) ? new ConstantRelation<>(1) : instances;
        this.disabledFlips = (disabledFlips == null) ? Collections.emptyList() : disabledFlips;
        this.forcedFlips = (forcedFlips == null) ? Collections.emptyList() : forcedFlips;
        this.forcedActiveTextures = (forcedActiveTextures == null) ? Collections.emptyMap() : forcedActiveTextures;
        this.internalTextureSwaps = (internalTextureSwaps == null) ? Collections.emptyList() : internalTextureSwaps;
        this.skippedMipmaps = (skippedMipmaps == null) ? Collections.emptyList() : skippedMipmaps;
        this.forcedMipmaps = (forcedMipmaps == null) ? Collections.emptyList() : forcedMipmaps;
        this.copyOperations = (copyOperations == null) ? Collections.emptyMap() : copyOperations;
        this.bufferBlendStates = (bufferBlendStates == null) ? Collections.emptyList() : bufferBlendStates;
        // Stored as given, null included.
        this.depthTest = depthTest;
        this.flush = flush;
        // No default for the viewport relations, unlike instances.
        this.viewportX = viewportX;
        this.viewportY = viewportY;
        this.viewportScaleX = viewportScaleX;
        this.viewportScaleY = viewportScaleY;
        this.framebufferBlits = (framebufferBlits == null) ? Collections.emptyList() : framebufferBlits;
        this.runIfTrueValueName = runIfTrueValueName;
    }

    public GeometryType getGeometryType() {
        return geometryType;
    }

    public Map<ShaderType, String> getShaders() {
        return shaders;
    }

    public String getFrameBufferName() {
        return frameBufferName;
    }

    public List<String> getDrawBuffers() {
        return drawBuffers;
    }

    public List<String> getOutputImages() {
        return outputImages;
    }

    public List<String> getDisabledFlips() {
        return disabledFlips;
    }

    public Map<String, String> getCopyOperations() {
        return copyOperations;
    }

    public List<BlendState> getBufferBlendStates() {
        return bufferBlendStates;
    }

    /**
     * May return null; see the depthTest field.
     */
    public Boolean isDepthTest() {
        return depthTest;
    }

    public Integer getIterations() {
        return iterations;
    }

    /**
     * Evaluated on every call rather than cached, so the result is whatever the relation's
     * getValue returns at that moment. The default relation is built from 1.
     */
    public Integer getInstanceCount() {
        return instances.getValue();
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

    public boolean getFlush() {
        return flush;
    }

    /**
     * Null when "viewportX" was not in the JSON; the same holds for the other viewport getters.
     */
    public TrackedResourceRelation<Integer> getViewportX() {
        return viewportX;
    }

    public TrackedResourceRelation<Integer> getViewportY() {
        return viewportY;
    }

    public List<FramebufferBlit> getFramebufferBlits() {
        return framebufferBlits;
    }

    public String getRunIfTrueValueName() {
        return runIfTrueValueName;
    }

    public TrackedResourceRelation<Integer> getViewportScaleX() {
        return viewportScaleX;
    }

    public TrackedResourceRelation<Integer> getViewportScaleY() {
        return viewportScaleY;
    }

    /**
     * Custom StdNodeBasedDeserializer class that will parse values contained in the shaders property
     * for a RasterRenderPassInfo object
     *
     * Supports:
     *  - vertex, fragment and geometry shaders
     *  - a compute shader on its own
     *  - a raster pack on its own
     *
     * Checks that combinations of shaders aren't being used together (fragment + raster pack)
     */
    public static class ShadersMapDeserializer extends StdNodeBasedDeserializer<Map<ShaderType, String>> {

        /**
         * The raw Class cast is needed because Map<ShaderType, String>.class cannot be written;
         * after erasure the handled type is plain Map.
         */
        protected ShadersMapDeserializer() {
            super((Class) Map.class);
        }

        @Override
        public Map<ShaderType, String> convert(JsonNode root, DeserializationContext ctxt) throws IOException {
            Map<ShaderType, String> out = new HashMap<>();

            // Read into generic map
            Map<String, JsonNode> values = new HashMap<>();
            // Copying the fields into a HashMap first lets the checks below test any key with
            // containsKey. An empty JSON object yields an empty map that passes every check, so
            // convert returns an empty map.
            root.fields().forEachRemaining(e -> values.put(e.getKey(), e.getValue()));

            // Read the known shader types into the map
            for(var field : values.entrySet()) {
                String key = field.getKey();
                // asText turns scalar nodes into text, so "vertex": 5 is stored as "5".
                String value = field.getValue().asText();

                // Each recognised key checks the whole map, not just itself, so the outcome does
                // not depend on HashMap order. Example:
                // {"vertex":"a","fragment":"b","compute":"c"} fails at whichever key is visited
                // first, since vertex and fragment reject "compute" and compute rejects "vertex".
                // Keys matching no case are skipped by the switch, but any recognised key next to
                // them makes checkMapOnlyHas reject them.
                switch (key) {
                    case "vertex" -> {
                        checkMapOnlyHas(ctxt, values, "fragment", "vertex", "geometry");
                        out.put(ShaderType.VERTEX, value);
                    }
                    case "fragment" -> {
                        checkMapOnlyHas(ctxt, values, "fragment", "vertex", "geometry");
                        out.put(ShaderType.FRAGMENT, value);
                    }
                    case "geometry" -> {
                        checkMapOnlyHas(ctxt, values, "fragment", "vertex", "geometry");
                        out.put(ShaderType.GEOMETRY, value);
                    }
                    case "compute" -> {
                        // The compute and rasterPack cases allow only their own key, so each must
                        // stand alone.
                        checkMapOnlyHas(ctxt, values, "compute");
                        out.put(ShaderType.COMPUTE, value);
                    }
                    case "rasterPack" -> {
                        checkMapOnlyHas(ctxt, values, "rasterPack");
                        out.put(ShaderType.RASTER_PACK, value);
                    }
                }
            }

            // A geometry shader needs both a vertex and a fragment shader,
            // and vertex and fragment shaders always need each other
            if (values.containsKey("geometry")) {
                // These pairing rules run only after the loop, so a mixed map has already failed
                // above. Examples: {"geometry","vertex"} fails here, {"fragment"} fails at the
                // next branch, and {"vertex","fragment"} passes all three.
                if (!values.containsKey("fragment") || !values.containsKey("vertex")) {
                    // out.getClass() gives HashMap as the type named in the exception.
                    throw PropertyBindingException.from(ctxt.getParser(), out.getClass(), "A geometry shader requires a vertex and fragment shader");
                }
            } else if (values.containsKey("fragment") && !values.containsKey("vertex")) {
                throw PropertyBindingException.from(ctxt.getParser(), out.getClass(), "A fragment shader always requires a vertex shader");
            } else if (values.containsKey("vertex") && !values.containsKey("fragment")) {
                throw PropertyBindingException.from(ctxt.getParser(), out.getClass(), "A vertex shader always requires a fragment shader");
            }

            // The result is a mutable HashMap with at most three entries.
            return out;
        }

        /**
         * Throws on the first key not among the allowed names; when several keys are foreign,
         * HashMap order decides which one is reported. Allowed names may be missing, so this only
         * limits the key set and never requires a key.
         */
        private void checkMapOnlyHas(DeserializationContext ctxt, Map<String,?> map, String... values) throws MismatchedInputException {
            List<String> listOfValues = Arrays.asList(values);

            for (var key : map.keySet()) {
                if (!listOfValues.contains(key)) {
                    // The double cast through Collection<?> is needed because a List<String>
                    // cannot be cast straight to Collection<Object>. The allowed names become the
                    // known property ids listed in the error.
                    throw UnrecognizedPropertyException.from(ctxt.getParser(), map, key, (Collection<Object>) (Collection<?>) listOfValues);
                }
            }
        }
    }
}
