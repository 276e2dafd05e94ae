package graphics.continuum.data.renderpass;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.deser.std.StdNodeBasedDeserializer;

import java.io.IOException;
import java.util.Iterator;

/**
 * Every RenderPassInfo read goes through this dispatcher. Subclasses opt out with
 * JsonDeserializer.None, which avoids infinite recursion.
 */
@JsonDeserialize(using = RenderPassInfo.Deserializer.class)
public abstract class RenderPassInfo {
    private final String name;

    protected RenderPassInfo(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public abstract Type getProgramType();

    /**
     * Custom deserializer that will deserialize a RenderPassInfo based on
     * the contents of the fields. It will read fields depending on what <i>xName</i> 
     * fields are present (rasterName, computeName, legacyName, groupName) and 
     * deserialize into the corresponding class
     */
    public static class Deserializer extends StdNodeBasedDeserializer<RenderPassInfo> {

        protected Deserializer() {
            super(RenderPassInfo.class);
        }

        @Override
        public RenderPassInfo convert(JsonNode root, DeserializationContext ctxt) throws IOException {
            Iterator<String> fieldNames = root.fieldNames();

            // An empty object gives nothing to pick the type from
            if(!fieldNames.hasNext()) {
                return ctxt.reportInputMismatch(RenderPassInfo.class, "Failed to figure out which program type should be deserialized, empty content");
            }

            Class<? extends RenderPassInfo> target = null;

            // The first xName field decides the type, wherever it stands in the JSON object.
            while(target == null && fieldNames.hasNext()) {
                String fieldName = fieldNames.next();
                if(fieldName.equals("rasterName")) {
                    target = RasterRenderPassInfo.class;
                } else if (fieldName.equals("computeName")) {
                    target = ComputeRenderPassInfo.class;
                } else if (fieldName.equals("legacyName")) {
                    target = LegacyRenderPassInfo.class;
                } else if (fieldName.equals("groupName")) {
                    target = RenderPassGroupInfo.class;
                }
            }

            if(target == null) {
                return ctxt.reportInputMismatch(RenderPassInfo.class, "Failed to figure out which program type should be deserialized, no name field");
            }

            // Re-parses the buffered node with a fresh parser. nextToken positions it on
            // START_OBJECT before readValue binds the subclass.
            JsonParser parser = root.traverse();
            parser.nextToken();
            return ctxt.readValue(parser, target);
        }
    }

    public enum Type {
        RASTER,
        COMPUTE,
        LEGACY,
        GROUP
    }
}
