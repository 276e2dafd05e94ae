/*
 * Builds the frame's render passes from the shaderpack's renderpass.json and renders them in
 * order. init parses the file into a list of pass infos and hands each one to register, which
 * picks a concrete pass class by program type. Raster, compute and group passes go into an ordered
 * list that renderFrame walks, while legacy passes go into a map looked up by name and are never
 * rendered by renderFrame. The constructor runs init, so a malformed or empty file makes
 * construction fail with InvalidPropertiesFormatException.
 */
package graphics.continuum.renderer.renderpass;

import com.fasterxml.jackson.databind.exc.MismatchedInputException;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.renderpass.ComputeRenderPassInfo;
import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.data.renderpass.RasterRenderPassInfo;
import graphics.continuum.data.renderpass.RenderPassGroupInfo;
import graphics.continuum.data.renderpass.RenderPassInfo;
import graphics.continuum.renderer.renderpass.passes.ComputeRenderPass;
import graphics.continuum.renderer.renderpass.passes.LegacyRenderPass;
import graphics.continuum.renderer.renderpass.passes.RasterRenderPass;
import graphics.continuum.renderer.renderpass.passes.RenderPassGroup;
import graphics.continuum.shaderpack.ShaderpackManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;

public class RenderPassManager {
    /**
     * Passes are kept in registration order, which is the order of the entries in renderpass.json,
     * and renderFrame renders them in that order.
     */
    private final List<RenderPass> RENDER_PASSES = new ArrayList<>();
    /**
     * Keyed by the legacy pass name; a later entry with the same name replaces the earlier one.
     */
    private final Map<String, LegacyRenderPass> LEGACY_PASSES = new HashMap<>();
    
    public RenderPassManager(ShaderpackManager shaderpackManager) throws InvalidPropertiesFormatException {
        init(shaderpackManager);
    }
    
    public void init(ShaderpackManager shaderpackManager) throws InvalidPropertiesFormatException {
        try {
            List<RenderPassInfo> renderPassInfos = JsonUtil.MAPPER.readValue(shaderpackManager.getShaderpackResourceString("/renderpass.json"), JsonUtil.MAPPER.getTypeFactory().constructCollectionType(List.class, RenderPassInfo.class));
            
            // An empty JSON array parses without error, so it is rejected here rather than
            // producing a frame with no passes.
            if (renderPassInfos.isEmpty()) {
                throw new InvalidPropertiesFormatException("Could not create render passes");
            }
            
            renderPassInfos.forEach(this::register);
        } catch (MismatchedInputException e) {
            throw new InvalidPropertiesFormatException(String.join("", "Failed to load 'renderpass.json':\n", e.getMessage()));
        } catch (IOException e) {
            e.printStackTrace();
            throw new InvalidPropertiesFormatException("Failed to parse 'renderpass.json'.");
        }
    }
    
    public void destroy(ShaderpackManager shaderpackManager) {
        // Legacy passes are not in this list, and their destroy does nothing anyway.
        RENDER_PASSES.forEach(RenderPass::destroy);
        RENDER_PASSES.clear();
    }
    
    public void register(RenderPassInfo renderPassInfo) {
        Logger logger = FocalEngineCore.getInstance().getLogger();
        // Each info is cast to the subtype that matches its program type, so the deserialized
        // object must be that subtype or a ClassCastException is thrown. Legacy passes are
        // registered without a log line.
        switch (renderPassInfo.getProgramType()) {
            case RASTER -> {
                logger.info("Registering raster render pass {}", renderPassInfo.getName());
                RENDER_PASSES.add(new RasterRenderPass((RasterRenderPassInfo) renderPassInfo));
            }
            case COMPUTE -> {
                logger.info("Registering compute render pass {}", renderPassInfo.getName());
                RENDER_PASSES.add(new ComputeRenderPass((ComputeRenderPassInfo) renderPassInfo));
            }
            case LEGACY -> {
                LEGACY_PASSES.put(((LegacyRenderPassInfo) renderPassInfo).getRenderPassName(), new LegacyRenderPass(((LegacyRenderPassInfo) renderPassInfo)));
            }
            case GROUP -> {
                logger.info("Registering render pass group {}", renderPassInfo.getName());
                RENDER_PASSES.add(new RenderPassGroup((RenderPassGroupInfo) renderPassInfo));
            }
        }
    }
    
    public LegacyRenderPass getLegacyRenderPass(String optifineProgramName) {
        // Returns null when no legacy pass was registered under this name.
        return LEGACY_PASSES.get(optifineProgramName);
    }
    
    
    public void renderFrame() {
        for (RenderPass renderPass : RENDER_PASSES) {
            renderPass.render();
        }
    }
}
