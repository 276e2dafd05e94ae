/*
 * Creates, compiles and attaches one GL shader object for each shader stage a program lists,
 * reading each source through OptifineShaderParser. The caller's callback receives each shader ID
 * as soon as the shader exists. Linking the program is left to the caller.
 */
package graphics.continuum.renderer.renderpass;

import graphics.continuum.impl.api.optifine.OptifineShaderParser;
import graphics.continuum.renderer.renderpass.program.Program;

import java.util.function.Consumer;

import org.lwjgl.opengl.GL46C;

public class ShaderLoader {

    public static void compileShaders(Program program, Consumer<Integer> shaderIdCallback) {
        program
                .getShaders()
                .forEach((shaderType, shaderFilePath) -> {

                    int glType = 0;

                    // RASTER_PACK stages are rejected with UnsupportedOperationException before
                    // any GL object is created for them.
                    switch (shaderType) {
                        case VERTEX -> {
                            glType = GL46C.GL_VERTEX_SHADER;
                        }
                        case GEOMETRY -> {
                            glType = GL46C.GL_GEOMETRY_SHADER;
                        }
                        case FRAGMENT -> {
                            glType = GL46C.GL_FRAGMENT_SHADER;
                        }
                        case COMPUTE -> {
                            glType = GL46C.GL_COMPUTE_SHADER;
                        }
                        case RASTER_PACK -> {
                            throw new UnsupportedOperationException("Not implemented yet");
                        }
                    }
                    int shader = GL46C.glCreateShader(glType);
                    // The file path becomes the shader's debug label, so GL debug tools show the
                    // path instead of a bare number.
                    GL46C.glObjectLabel(GL46C.GL_SHADER, shader, shaderFilePath);
                    // The ID is handed over before compiling, so the caller already holds it if
                    // compilation below throws.
                    shaderIdCallback.accept(shader);
                    // Parse shader source using OptifineShaderParser
                    StringBuilder source = OptifineShaderParser.getParsedShaderSource(shaderFilePath);

                    GL46C.glShaderSource(shader, source);

                    GL46C.glCompileShader(shader);
                    if (GL46C.glGetShaderi(shader, GL46C.GL_COMPILE_STATUS) == GL46C.GL_FALSE) {
                        String errorLog = GL46C.glGetShaderInfoLog(shader);

                        final String errorMsg = String.join(
                                "",
                                "Failed to compile ",
                                shaderFilePath,
                                ".",
                                "\n",
                                errorLog
                        );

                        // The exception ends the forEach, so later stages are not created and this
                        // shader is not attached.
                        throw new IllegalStateException(errorMsg);
                    }

                    GL46C.glAttachShader(program.getProgramID(), shader);
                });

    }
}
