/*
 * No-op static hooks; being static, they are never inherited, so callers name the implementing
 * class directly.
 */
package graphics.continuum.renderer.vertex;

public interface VertexData {
    static void build() {}
    static void bind() {}
    static void destroy() {}
}
