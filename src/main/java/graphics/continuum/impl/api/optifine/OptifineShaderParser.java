package graphics.continuum.impl.api.optifine;

// Stubbed API: every method throws.
public class OptifineShaderParser {
    /**
     * Throws, so no shader source is ever returned from here.
     */
    public static StringBuilder getParsedShaderSource(String path) {
        throw new Error();
    }
}
