/*
 * Loads the uniform block list from /uniforms.json, creates one UniformBlock per entry keyed by
 * name, and wires programs to those blocks. For a program, setupProgramUniforms binds its plain,
 * sampler and image uniforms, then its block buffers and block bindings. updateProgramUniforms
 * refreshes only the plain uniforms, while updateUniformBlocks pushes the changed values of every
 * block. destroy frees every block and empties the map.
 */
package graphics.continuum.renderer.uniform;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.uniform.UniformBlockInfo;
import graphics.continuum.renderer.renderpass.program.Program;
import graphics.continuum.renderer.renderpass.program.ProgramResourceInterface;
import graphics.continuum.shaderpack.ShaderpackManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Map;

public class UniformManager {
	/**
	 * Maps a block name to its block; a later entry with the same name replaces the earlier one in
	 * the map.
	 */
	private final Map<String, UniformBlock> CURRENT_BLOCKS;

	public UniformManager(ShaderpackManager shaderpackManager) throws InvalidPropertiesFormatException {
		CURRENT_BLOCKS = new HashMap<>();

		try {
			// Parses a JSON array into UniformBlockInfo entries and builds a block for each in
			// list order, which is also the order in which binding indices are handed out.
			List<UniformBlockInfo> uniformBlockInfos = JsonUtil.MAPPER.readValue(shaderpackManager.getShaderpackResourceString("/uniforms.json"),
				JsonUtil.MAPPER.getTypeFactory().constructCollectionType(List.class, UniformBlockInfo.class));

			uniformBlockInfos.forEach(this::newBlock);
		} catch(IOException e) {
			FocalEngineCore.getInstance().getLogger().warn("Failed to parse 'uniforms.json'.");
		}
	}

	private void newBlock(UniformBlockInfo uniformBlockInfo) {
		CURRENT_BLOCKS.put(uniformBlockInfo.getName(), new UniformBlock(uniformBlockInfo));
	}

	public UniformBlock getUniformBlock(String blockName) {
		return CURRENT_BLOCKS.get(blockName);
	}

	public Map<String, UniformBlock> getAllBlocks() {
		return CURRENT_BLOCKS;
	}

	public void destroy() {
		CURRENT_BLOCKS.values().forEach(UniformBlock::destroy);
		// Each block's destroy resets the shared binding counter, so blocks built afterwards start
		// again at index 0.
		CURRENT_BLOCKS.clear();
	}

	public void setupProgramUniforms(Program program) {
		// Binds per-uniform state first, then block buffers, then the block-to-binding
		// assignments.
		bindProgramUniforms(program);
		bindBlockBuffers(program);
		bindBlockUniforms(program);
	}

	public void bindBlockBuffers(Program program) {
		program.getProgramResourceInterface().getActiveUniformBlockResources().forEach(ProgramResourceInterface.ActiveUniformBlockResource::bindBlockBuffer);
	}

	public void bindBlockUniforms(Program program) {
		program.getProgramResourceInterface().getActiveUniformBlockResources().forEach(ProgramResourceInterface.ActiveUniformBlockResource::bindBlockUniform);
	}

	public void updateUniformBlocks() {
		for(UniformBlock uniformBlock : CURRENT_BLOCKS.values()) {
			// Leaves it to each block to decide whether to reallocate and which uniforms to
			// upload.
			uniformBlock.updateNow();
		}
	}

	public void bindProgramUniforms(Program program) {
		program.getProgramResourceInterface().getActiveUniformResources().forEach(ProgramResourceInterface.ActiveUniformResource::bindUniform);
		// Binds the sampler and image uniforms here, while TextureManager binds their texture
		// units.
		program.getProgramResourceInterface().getActiveSamplerResources().forEach(ProgramResourceInterface.ActiveSamplerResource::bindSamplerUniform);
		program.getProgramResourceInterface().getActiveImageResources().forEach(ProgramResourceInterface.ActiveImageResource::bindImageUniform);
	}

	public void updateProgramUniforms(Program program) {
		program.getProgramResourceInterface().getActiveUniformResources().forEach(ProgramResourceInterface.ActiveUniformResource::updateUniform);
	}
}
