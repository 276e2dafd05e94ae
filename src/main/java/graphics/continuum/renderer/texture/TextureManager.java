/*
 * Builds and owns every shader texture a shaderpack declares, keyed by name. init parses
 * /textures.json, resets the GL unpack state, and creates each entry as a ping-pong, bindless or
 * plain texture. It then lets the game and OptiFine interfaces register their own textures, which
 * they can add as proxies through initializeTextureProxy. Each frame, callers use updateAll and
 * clearTextures, bind or update a Program's sampler and image units, and call
 * postTextureOperations after the program runs to advance its ping-pong textures. destroy releases
 * every texture and the clear list, so init can be run again on the same manager.
 */
package graphics.continuum.renderer.texture;

import com.fasterxml.jackson.databind.exc.MismatchedInputException;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.texture.TextureInfo;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.impl.api.optifine.FocalEngineOptifineInterface;
import graphics.continuum.renderer.renderpass.program.Program;
import graphics.continuum.renderer.renderpass.program.ProgramResourceInterface;
import graphics.continuum.shaderpack.ShaderpackManager;
import graphics.continuum.util.Reference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL46C;

public class TextureManager {
	/**
	 * Maps a name to its texture; a later texture with an existing name replaces the earlier map
	 * entry.
	 */
	private final Map<String, TextureBase> allTextures;
	/**
	 * Holds the textures whose info asks for clearing, in creation order; clearTextures walks this
	 * list.
	 */
	private final List<TextureBase> clearList;
	/**
	 * Holds at most one texture flagged as the debug target; it is null until one is created and
	 * null again after destroy.
	 */
	private TextureBase debugTarget;

	public TextureManager(ShaderpackManager shaderpackManager) throws InvalidPropertiesFormatException {
		allTextures = new HashMap<>();
		clearList = new ArrayList<>();
		init(shaderpackManager);
	}

	public void init(ShaderpackManager shaderpackManager) throws InvalidPropertiesFormatException {
		try {
			// Deserializes the resource as a JSON array into a List<TextureInfo>; parse failures
			// surface as the exceptions handled below.
			List<TextureInfo> textureInfos = JsonUtil.MAPPER.readValue(shaderpackManager.getShaderpackResourceString("/textures.json"),
				JsonUtil.MAPPER.getTypeFactory().constructCollectionType(List.class, TextureInfo.class));

			// Treats an empty array as a broken pack rather than a pack with no textures.
			if(textureInfos.isEmpty()) throw new InvalidPropertiesFormatException("Could not create textures");
			// Resets unpack state to tightly read rows with 4-byte alignment before any texture is
			// created, so uploads don't inherit row length or skip values left by other GL code.
			GL46C.glPixelStorei(GL46C.GL_UNPACK_ROW_LENGTH, 0);
			GL46C.glPixelStorei(GL46C.GL_UNPACK_SKIP_PIXELS, 0);
			GL46C.glPixelStorei(GL46C.GL_UNPACK_SKIP_ROWS, 0);
			GL46C.glPixelStorei(GL46C.GL_UNPACK_ALIGNMENT, 4);
			GL46C.glEnable(GL46C.GL_TEXTURE_CUBE_MAP_SEAMLESS);

			textureInfos.forEach(this::initializeTexture);

			// Runs only after the shaderpack's own textures exist, and both calls receive this
			// manager.
			FocalEngineGameInterface.registerMinecraftTextures(this);
			FocalEngineOptifineInterface.registerOptifineTextures(this);
		} catch (MismatchedInputException mismatchedInputException) {
			throw new InvalidPropertiesFormatException(String.join("", "Failed to load 'textures.json':\n",
				mismatchedInputException.getMessage()));
		} catch (IOException e) {
			// Prints any other read or parse error and replaces it with a generic message.
			e.printStackTrace();
			throw new InvalidPropertiesFormatException("Failed to parse 'textures.json'.");
		}
	}

	public void destroy() {
		// Includes proxies, whose destroyTexture does nothing, so externally owned textures are
		// left intact.
		allTextures.values().forEach(TextureBase::destroyTexture);
		allTextures.clear();
		clearList.clear();

		debugTarget = null;
	}

	public void initializeTexture(TextureInfo textureInfo) throws IllegalStateException {
		TextureBase texture;

		// Checks in this order, so an entry flagged both ping-pong and bindless becomes a
		// PingPongTexture.
		if(textureInfo.isPingPong()) {
			texture = new PingPongTexture(textureInfo);
		} else if(textureInfo.isBindless()) {
			texture = new TextureBindless(textureInfo);
		} else {
			texture = new Texture(textureInfo);
		}

		allTextures.put(textureInfo.getName(), texture);

		if(textureInfo.shouldClear()) {
			clearList.add(texture);
		}

		if(textureInfo.isDebugTarget()) {
			// By the time this throws, the texture is already stored in the map and the clear
			// list.
			if(debugTarget != null) throw new IllegalStateException("Cannot have multiple debug targets!");
			debugTarget = texture;
		}
	}

	public void initializeTextureProxy(String name, Reference<Integer> textureId) {
		allTextures.put(name, new TextureProxy(name, textureId));
	}

	public TextureBase getTexture(String textureName) {
		// Normalizes the name with removeInternalTextureSuffix first; hasTexture applies the same
		// step, so both agree on keys.
		return allTextures.get(PingPongTexture.ABInternalTexture.removeInternalTextureSuffix(textureName));
	}

	public boolean hasTexture(String textureName) {
		return allTextures.containsKey(PingPongTexture.ABInternalTexture.removeInternalTextureSuffix(textureName));
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers affect this manager.
	 */
	public Map<String, TextureBase> getAllTextures() {
		return allTextures;
	}

	public void updateAll() {
		// Resets update flags first, then reallocates textures that need a new internal
		// allocation, and finally refreshes the game-side textures.
		allTextures.values().stream().filter(TextureBase::requiresUniformUpdate).forEach(TextureBase::resetUpdates);
		allTextures.values().stream().filter(TextureBase::requiresInternalUpdate).forEach(TextureBase::reallocateTexture);
		FocalEngineGameInterface.updateMinecraftTextures(this);
	}

	public void clearTextures() {
		for(TextureBase texture : clearList) {
			texture.clearTexture();
		}

		// Reads the flush setting from the current shaderpack's info on each call.
		if(FocalEngineCore.getInstance().getShaderpackManager().getCurrentShaderpack().getShaderpackInfo().shouldFlushClears()) {
			GL46C.glFlush();
		}
	}

	public void postTextureOperations(Program program) {
		ProgramResourceInterface.ProgramABStates ABStates = program.getProgramResourceInterface().getProgramABStates();

		// Applies the program's A/B states in this fixed order: flips, then overrides of the
		// active internal texture, then swaps.
		ABStates.getFlipList().forEach(PingPongTexture::flip);
		ABStates.getOverrides().forEach(PingPongTexture::setActiveInternalTexture);
		ABStates.getSwapList().forEach(PingPongTexture::swap);
	}

	public void bindProgramTextureUnits(Program program) {
		// Handles sampler units before image units, and the update path below keeps the same
		// order.
		bindProgramSamplerUnits(program);
		bindProgramImageUnits(program);
	}

	public void updateProgramTextureUnits(Program program) {
		updateProgramSamplerUnits(program);
		updateProgramImageUnits(program);
	}

	private void bindProgramSamplerUnits(Program program) {
		program.getProgramResourceInterface().getActiveSamplerResources().forEach(ProgramResourceInterface.ActiveSamplerResource::bindSamplerUnit);
	}

	private void updateProgramSamplerUnits(Program program) {
		program.getProgramResourceInterface().getActiveSamplerResources().forEach(ProgramResourceInterface.ActiveSamplerResource::updateSamplerUnit);
	}

	private void bindProgramImageUnits(Program program) {
		program.getProgramResourceInterface().getActiveImageResources().forEach(ProgramResourceInterface.ActiveImageResource::bindImageUnit);
	}

	private void updateProgramImageUnits(Program program) {
		program.getProgramResourceInterface().getActiveImageResources().forEach(ProgramResourceInterface.ActiveImageResource::updateImageUnit);
	}

	public TextureBase getDebugTarget() {
		return debugTarget;
	}
}
