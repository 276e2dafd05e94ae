/*
 * Creates, binds and deletes one static OpenGL vertex array handle shared by all callers; build
 * must run before bind or destroy.
 */
package graphics.continuum.renderer.vertex;

import org.lwjgl.opengl.GL46C;

public class FullscreenVertexData implements VertexData {

    private static int id;

    public static void build() {
        id = GL46C.glCreateVertexArrays();
    }

    public static void bind() {
        GL46C.glBindVertexArray(id);
    }

    public static void destroy() {
        GL46C.glDeleteVertexArrays(id);
    }
}
