package graphics.continuum.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL46;

/**
 * The shared JSON mapper, and the reading of OpenGL constants given by name in pack JSON.
 */
public class JsonUtil {

    /**
     * The JavaTimeModule lets java.time values be read and written; every caller shares this one
     * mapper.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new JavaTimeModule());

    /**
     * Every "GL_*" int constant that GL46 holds or inherits, by name, e.g. "GL_RGBA16F" to 0x881A.
     */
    public static final Map<String, Integer> OPEN_GL_FIELD_MAPPINGS;

    static {
        Map<String, Integer> mappings = new HashMap<>();
        // getFields returns public fields including inherited ones, so constants that GL46
        // inherits from earlier GL classes are collected too.
        for (Field field : GL46.class.getFields()) {
            // Only static int fields whose names start with GL_ are kept; fields of any other type
            // are skipped.
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("GL_")) {
                try {
                    // A null target is enough because the field is static.
                    mappings.put(field.getName(), field.getInt(null));
                } catch (IllegalAccessException e) {
                    // A failure here aborts initialisation of the whole class.
                    throw new IllegalStateException(e);
                }
            }
        }
        // Read-only after this point, so lookups need no locking.
        OPEN_GL_FIELD_MAPPINGS = Collections.unmodifiableMap(mappings);
    }

    /**
     * A name of the value for log text; several names share a value, so any one of them. An
     * unknown value gives its hex form.
     */
    public static String getGLFieldFromValue(int value) {
        // Each call scans every constant. Sorting makes the same name win every time, whatever the
        // HashMap order. An unknown value comes back as unpadded lowercase hex, e.g. 255 gives
        // 0xff.
        return OPEN_GL_FIELD_MAPPINGS.entrySet().stream()
                .filter(entry -> entry.getValue() == value)
                .map(Map.Entry::getKey)
                .sorted()
                .findFirst()
                .orElse("0x" + Integer.toHexString(value));
    }

    /**
     * Converts a subtree already read inside a deserializer, using the context's configuration.
     */
    public static <T> T readValue(Class<T> type, JsonNode node, DeserializationContext ctxt) throws IOException {
        return ctxt.readTreeAsValue(node, type);
    }

    /**
     * A constant's name is looked up before the text is tried as a number.
     */
    private static Integer parseOpenGLParam(String text, DeserializationContext ctxt, Class<?> target) throws IOException {
        Integer value = OPEN_GL_FIELD_MAPPINGS.get(text);
        if (value != null) {
            return value;
        }
        try {
            // Integer.decode takes decimal, 0x or # hex, and leading-zero octal, so "010" reads as
            // 8.
            return Integer.decode(text);
        } catch (NumberFormatException e) {
            // Jackson throws here unless a registered problem handler supplies a value.
            return (Integer) ctxt.handleWeirdStringValue(target, text, "not an OpenGL constant");
        }
    }

    /**
     * Reads an OpenGL parameter given as a constant's name ("GL_LINEAR") or as a number.
     */
    public static class OpenGLParamDeserializer extends JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
            // Integer tokens skip the name table; any other token goes through its text.
            if (parser.currentToken() == JsonToken.VALUE_NUMBER_INT) {
                return parser.getIntValue();
            }
            return parseOpenGLParam(parser.getValueAsString(), ctxt, Integer.class);
        }
    }

    /**
     * Reads a map key given as a constant's name ("GL_TEXTURE_MIN_FILTER") or as a number.
     */
    public static class OpenGLParamKeyDeserializer extends KeyDeserializer {
        @Override
        public Object deserializeKey(String key, DeserializationContext ctxt) throws IOException {
            // Map keys always arrive as text, so numeric keys also go through Integer.decode.
            return parseOpenGLParam(key, ctxt, Integer.class);
        }
    }
}
