/*
 * Builds integer relations from JSON through the engine's shared TrackedResources, so each
 * relation read here is also registered there for per-frame updates. An int node becomes a
 * constant, a string names a uniform to mirror, and an object names a source uniform, a transform
 * and an optional parameter that are passed on to transformRelation.
 */
package graphics.continuum.tracking.internal;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdNodeBasedDeserializer;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.relation.RelationTransformType;
import graphics.continuum.tracking.TrackedResourceRelation;
import graphics.continuum.tracking.TrackedResources;

import java.io.IOException;

public class IntRelationDeserializer extends StdNodeBasedDeserializer<TrackedResourceRelation<Integer>> {

    /**
     * The raw cast lets the generic relation type be handed to the base constructor, which takes a
     * Class.
     */
    protected IntRelationDeserializer() {
        //noinspection unchecked
        super((Class<TrackedResourceRelation<Integer>>) (Class)TrackedResourceRelation.class);
    }

    @Override
    public TrackedResourceRelation<Integer> convert(JsonNode value, DeserializationContext ctxt) throws IOException {
        TrackedResources trackedResources = FocalEngineCore.getInstance().getTrackedResources();

        // Only int nodes match; a fractional number or one beyond the int range falls through to
        // the final error.
        if (value.isInt()) {
            return trackedResources.constantRelation(value.asInt());
        } else if (value.isTextual()) {
            return trackedResources.identityRelation(value.asText(), Integer.class);
        } else if (value.isObject()) {
            if (!value.has("source")) {
                throw JsonMappingException.from(ctxt, "Missing required field \"source\"");
            }
            var sourceNode = value.get("source");
            if (!sourceNode.isTextual()) {
                throw JsonMappingException.from(ctxt, "\"source\" needs to be a string");
            }

            if (!value.has("transform")) {
                throw JsonMappingException.from(ctxt, "Missing required field transform");
            }
            var transformNode = value.get("transform");
            if (!transformNode.isTextual()) {
                throw JsonMappingException.from(ctxt, "\"transform\" needs to be a string");
            }
            String transformTypeName = transformNode.asText();
            RelationTransformType transformType = null;
            // Transform names are matched against enum constant names ignoring case, so a
            // lower-case spelling of a constant's name is accepted.
            for (RelationTransformType type : RelationTransformType.values()) {
                if (type.name().equalsIgnoreCase(transformTypeName)) {
                    transformType = type;
                    break;
                }
            }
            if (transformType == null) {
                throw JsonMappingException.from(ctxt, "Invalid transform type " + transformTypeName);
            }

            // The param is read as a plain Object, so its Java class is whatever the reader
            // yields; transformRelation then checks it against the transform's parameter type and
            // rejects a param the transform does not expect.
            Object transformParam = value.has("param") ? JsonUtil.readValue(Object.class, value.get("param"), ctxt) : null;

            // Type mismatches found by transformRelation leave this method as
            // IllegalArgumentException rather than JsonMappingException.
            return trackedResources.transformRelation(sourceNode.asText(), transformType, transformParam, Integer.class);
        } else {
            throw JsonMappingException.from(ctxt, "Expected an int, string or a an object for a relation");
        }
    }

}
