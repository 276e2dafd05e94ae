/*
 * Names the shader stages and the combined raster pack a pass can list, each carrying a readable
 * label from getShaderTypeName.
 */
package graphics.continuum.data.renderpass;

public enum ShaderType {
    VERTEX("Vertex Shader"),
    FRAGMENT("Fragment Shader"),
    GEOMETRY("Geometry Shader"),
    COMPUTE("Compute Shader"),
    RASTER_PACK("Combined Raster Shader");

    private final String shaderTypeName;

    ShaderType(String shaderTypeName) {
        this.shaderTypeName = shaderTypeName;
    }

    public String getShaderTypeName() {
        return shaderTypeName;
    }
}
