/*
 * Builds the fullscreen vertex array when constructed, binds it only for raster passes with
 * FULLSCREEN geometry, and deletes it on destroy; a ShaderpackManager creates one per loaded pack.
 */
package graphics.continuum.renderer.vertex;

import graphics.continuum.data.renderpass.GeometryType;
import graphics.continuum.data.renderpass.RasterRenderPassInfo;
import graphics.continuum.renderer.renderpass.passes.RasterRenderPass;
import graphics.continuum.shaderpack.ShaderpackManager;

public class VertexManager {

    public VertexManager(ShaderpackManager manager) {
        createVertexArrays(manager);
    }

    public void createVertexArrays(ShaderpackManager manager) {
        FullscreenVertexData.build();
    }

    public void bindVertexArray(RasterRenderPass pass) {
        // The cast assumes the pass info is a RasterRenderPassInfo; for any other geometry type
        // the current vertex array binding is left as it was.
        if (((RasterRenderPassInfo) pass.getRenderPassInfo()).getGeometryType() == GeometryType.FULLSCREEN) {
            FullscreenVertexData.bind();
        }
    }

    public void updateVertexArray() {

    }

    public void destroy(ShaderpackManager manager) {
        FullscreenVertexData.destroy();
    }
}
