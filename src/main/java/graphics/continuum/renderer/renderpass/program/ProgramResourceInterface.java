/*
 * Introspects a linked program and builds one binding object for each active uniform, uniform
 * block, shader storage block, sampler and image. Each name is matched to an engine resource such
 * as a texture, a tracked uniform, a uniform block or a storage object. Uniform types come from
 * getUniformType, which checks textures first, then global tracked uniforms, then the program's
 * built-ins, and logs a closest-name hint when nothing matches. Sampler and image units are handed
 * out from per-instance counters in introspection order. ProgramABStates turns the pass
 * description into lists of ping-pong textures to flip or swap and into forced active-texture
 * overrides.
 */
package graphics.continuum.renderer.renderpass.program;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.renderpass.ComputeRenderPassInfo;
import graphics.continuum.data.renderpass.RasterRenderPassInfo;
import graphics.continuum.data.renderpass.RenderPassInfo;
import graphics.continuum.renderer.shaderstorage.ShaderStorageObject;
import graphics.continuum.renderer.texture.PingPongTexture;
import graphics.continuum.renderer.texture.TextureBase;
import graphics.continuum.renderer.uniform.UniformBlock;
import graphics.continuum.renderer.uniform.UniformType;
import graphics.continuum.tracking.TrackedResource;
import graphics.continuum.tracking.TrackedResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.lwjgl.opengl.GL46C.*;

public class ProgramResourceInterface {

	private final int PROGRAM_ID;

	protected final Program program;

	private final List<ActiveUniformResource> activeUniformResources;
	private final List<ActiveUniformBlockResource> activeUniformBlockResources;
	private final List<ActiveShaderStorageResource> activeShaderStorageResources;
	private final List<ActiveSamplerResource> activeSamplerResources;
	private final List<ActiveImageResource> activeImageResources;

	/**
	 * Base names of the textures this pass writes; an image resource whose base name is listed
	 * here is bound read-write, and any other image is bound read-only.
	 */
	protected final List<String> activeWriteImages;
	protected final ProgramABStates ABStates;

	ProgramResourceInterface(Program program) {
		this.program = program;
		PROGRAM_ID = program.getProgramID();

		// Obtain a list of all active write buffers (image or drawBuffer) for the current program
		// Used later when introspecting image resources
		if (program.getRenderPassInfo().getProgramType() == RenderPassInfo.Type.COMPUTE) {
			activeWriteImages = ((ComputeRenderPassInfo) program.getRenderPassInfo()).getOutputImages();
		} else if (program.getRenderPassInfo().getProgramType() == RenderPassInfo.Type.RASTER) {
			// For raster passes a new list is built, so adding the draw buffers never changes the
			// lists held by the pass info.
			activeWriteImages = new ArrayList<>(((RasterRenderPassInfo) program.getRenderPassInfo()).getOutputImages());
			activeWriteImages.addAll(new ArrayList<>(((RasterRenderPassInfo) program.getRenderPassInfo()).getDrawBuffers()));
		} else {
			activeWriteImages = Collections.emptyList();
		}

		ABStates = new ProgramABStates();

		activeUniformResources = new ArrayList<>();
		activeUniformBlockResources = new ArrayList<>();
		activeShaderStorageResources = new ArrayList<>();
		activeSamplerResources = new ArrayList<>();
		activeImageResources = new ArrayList<>();

		introspectProgramUniforms();
		introspectProgramUniformBlocks();
		introspectProgramShaderStorage();
	}

	private void introspectProgramUniforms() {
		int activeUniformCount = glGetProgramInterfacei(PROGRAM_ID, GL_UNIFORM, GL_ACTIVE_RESOURCES);
		int[] uniformProperties = {GL_BLOCK_INDEX, GL_TYPE};

		// The loop walks resource indices 0 to count-1, which is the range GL accepts for resource
		// queries.
		for (int i = 0; i < activeUniformCount; i++) {
			int[] currentUniform = new int[uniformProperties.length];
			glGetProgramResourceiv(PROGRAM_ID, GL_UNIFORM, i, uniformProperties, null, currentUniform);

			// GL reports a block index of -1 for uniforms in the default block; any other value
			// means the uniform is a block member.
			if (currentUniform[0] != -1) {
				continue;   // Ignore uniform block members: the block has its own program resource, don't need to track directly here
			}

			// GL reports arrays as "name[0]"; the resources are looked up by the base name, whose
			// location is that of the first element.
			String name = glGetProgramResourceName(PROGRAM_ID, GL_UNIFORM, i).replaceFirst("\\[0]$", "");

			// A null type means the name matched no resource or matched one of the wrong type; the
			// warning is logged and the uniform gets no binding object, so it is never uploaded.
			UniformType uniformType = getUniformType(name, currentUniform[1]);
			if (uniformType == null) {
				FocalEngineCore.getInstance().getLogger().warn("Skipping resource, no value assigned for " + name + ".");
				continue;
			}

			switch (uniformType) {
				// The uniform location is looked up by the stripped base name, which for an array
				// gives the location of element 0.
				case SAMPLER, SAMPLER_BINDLESS -> activeSamplerResources.add(new ActiveSamplerResource(name, glGetUniformLocation(PROGRAM_ID, name)));
				case IMAGE, IMAGE_BINDLESS -> activeImageResources.add(new ActiveImageResource(name, glGetUniformLocation(PROGRAM_ID, name)));
				default -> activeUniformResources.add(new ActiveUniformResource(name, glGetUniformLocation(PROGRAM_ID, name)));
			}
		}
	}

	private void introspectProgramUniformBlocks() {
		int activeUniformBlockCount = glGetProgramInterfacei(PROGRAM_ID, GL_UNIFORM_BLOCK, GL_ACTIVE_RESOURCES);
		for (int idx = 0; idx < activeUniformBlockCount; idx++) {
			String name = glGetProgramResourceName(PROGRAM_ID, GL_UNIFORM_BLOCK, idx);
			// The loop counter is the block's resource index and is stored as its block index for
			// binding later.
			activeUniformBlockResources.add(new ActiveUniformBlockResource(name, idx));
		}
	}

	private void introspectProgramShaderStorage() {
		int activeShaderStorageCount = glGetProgramInterfacei(PROGRAM_ID, GL_SHADER_STORAGE_BLOCK, GL_ACTIVE_RESOURCES);
		for (int idx = 0; idx < activeShaderStorageCount; idx++) {
			String name = glGetProgramResourceName(PROGRAM_ID, GL_SHADER_STORAGE_BLOCK, idx);
			activeShaderStorageResources.add(new ActiveShaderStorageResource(name, idx));
		}
	}

	public List<ActiveUniformResource> getActiveUniformResources() {
		return activeUniformResources;
	}

	public List<ActiveUniformBlockResource> getActiveUniformBlockResources() {
		return activeUniformBlockResources;
	}

	public List<ActiveShaderStorageResource> getActiveShaderStorageResources() {
		return activeShaderStorageResources;
	}

	public List<ActiveImageResource> getActiveImageResources() {
		return activeImageResources;
	}

	public List<ActiveSamplerResource> getActiveSamplerResources() {
		return activeSamplerResources;
	}

	/**
	 * Resolves the engine type for a GL uniform by name, checking textures first, then global
	 * tracked uniforms, then program built-ins, so a texture name wins over a uniform of the same
	 * name. For a texture, only the GL type family (sampler or image) is checked, while for values
	 * the tracked type must equal the type converted from GL. Every mismatch or unknown name is
	 * logged and returns null.
	 */
	protected UniformType getUniformType(String name, int type) {
		FocalEngineCore focal = FocalEngineCore.getInstance();
		boolean isArray = name.endsWith("[0]");
		// For an array name such as "weights[0]" this keeps "weights", because it cuts at the last
		// '['.
		String valueName = isArray ? name.substring(0, name.lastIndexOf('[')) : name;
		valueName = PingPongTexture.ABInternalTexture.removeInternalTextureSuffix(valueName);

		TextureBase texture;
		if ((texture = focal.getTextureManager().getTexture(valueName)) != null) {
			if (UniformType.isGLTypeSamplerGeneric(type)) {
				return texture.getInfo().isBindless() ? UniformType.SAMPLER_BINDLESS : UniformType.SAMPLER;
			} else if (UniformType.isGLTypeGenericImage(type)) {
				return texture.getInfo().isBindless() ? UniformType.IMAGE_BINDLESS : UniformType.IMAGE;
			} else {
				focal.getLogger().warn("Texture Uniform Resource: " + name + " used with invalid uniform type: " + JsonUtil.getGLFieldFromValue(type)
						+ " in program " + this.program.getRenderPassInfo().getName() + ". Expected: SAMPLER or IMAGE");
				return null;
			}
		}

		TrackedResource<?> trackedResource;
		if ((trackedResource = focal.getTrackedResources().getTrackedUniform(valueName)) != null) {
			// Verify that the value uniform type and GL uniform type match
			if (trackedResource.getType() == UniformType.getUniformTypeFromGLType(type)) {
				return (UniformType) trackedResource.getType();
			} else {
				focal.getLogger().warn("Value Uniform Resource: " + name + " used with invalid uniform type: " + JsonUtil.getGLFieldFromValue(type)
						+ " in program " + this.program.getRenderPassInfo().getName() + ". Expected: " + trackedResource.getType().name().toLowerCase());
				return null;
			}
		}

		TrackedResource<?> programUniform;
		if ((programUniform = this.program.getProgramUniform(valueName)) != null) {
			// Verify that the value uniform type and GL uniform type match
			if (programUniform.getType() == UniformType.getUniformTypeFromGLType(type)) {
				return (UniformType) programUniform.getType();
			} else {
				focal.getLogger().warn("Program Uniform Resource: " + name + " used with invalid uniform type: " + JsonUtil.getGLFieldFromValue(type)
						+ " in program " + this.program.getRenderPassInfo().getName() + ". Expected: " + programUniform.getType().name().toLowerCase());
				return null;
			}
		}

		// Value is unknown: try giving user helpful feedback on name
		List<String> resources = new ArrayList<>(focal.getTrackedResources().getAllUniforms().keySet());
		resources.addAll(new ArrayList<>(focal.getTrackedResources().getAllUniforms().keySet()));
		resources.addAll(new ArrayList<>(focal.getTextureManager().getAllTextures().keySet()));
		resources.addAll(new ArrayList<>(focal.getUniformManager().getAllBlocks().keySet()));
		resources.addAll(new ArrayList<>(focal.getShaderStorageManager().getAllStorageObjects().keySet()));

		// Candidates come from tracked uniforms, textures, uniform blocks and storage objects, so
		// the hint can point at any kind of named resource.
		String closestResourceName = TrackedResources.closestResourceName(valueName, resources);
		// The closest match may be a texture, block or storage object, which has no tracked uniform
		TrackedResource<?> closestResource = focal.getTrackedResources().getTrackedUniform(closestResourceName);
		String closestType = closestResource != null ? closestResource.getType().name().toLowerCase() : "resource";

		focal.getLogger().warn("Uniform Resource: " + valueName + " in program: " + this.program.getRenderPassInfo().getName()
				+ " is unknown. Did you mean " + closestType + " " + closestResourceName + "?");
		return null;
	}

	public class ActiveUniformResource {
		private final String name;
		private final TrackedResource<?> trackedResource;
		private final int uniformLocation;

		public ActiveUniformResource(String name, int uniformLocation) {
			this.name = name;
			this.trackedResource = program.getProgramUniform(name);
			this.uniformLocation = uniformLocation;
		}

		public String getName() {
			return name;
		}

		/**
		 * Uploads unconditionally, for a first bind; updateUniform uploads only when the tracked
		 * value reports a change.
		 */
		public void bindUniform() {
			trackedResource.upload(PROGRAM_ID, uniformLocation);
		}

		public void updateUniform() {
			if (trackedResource.requiresUpdate()) {
				trackedResource.upload(PROGRAM_ID, uniformLocation);
			}
		}
	}

	public class ActiveUniformBlockResource {
		private final String name;
		private final int uniformIndex;
		private final UniformBlock uniformBlock;

		public ActiveUniformBlockResource(String name, int uniformIndex) {
			this.name = name;
			this.uniformBlock = FocalEngineCore.getInstance().getUniformManager().getUniformBlock(name);
			this.uniformIndex = uniformIndex;
		}

		public String getName() {
			return name;
		}

		public void bindBlockUniform() {
			uniformBlock.bindBlockUniform(PROGRAM_ID, uniformIndex);
		}

		public void bindBlockBuffer() {
			uniformBlock.bindBuffer();
		}
	}

	public class ActiveShaderStorageResource {
		private final String name;
		private final int blockIndex;
		private final ShaderStorageObject storageObject;

		public String getName() {
			return name;
		}

		public ActiveShaderStorageResource(String name, int blockIndex) {
			this.name = name;
			this.storageObject = FocalEngineCore.getInstance().getShaderStorageManager().getStorageObject(name);
			this.blockIndex = blockIndex;
		}

		public void bind() {
			// The buffer goes to the binding point numbered like the block index, and the next
			// line points the block at that same point; block 2, for example, reads from binding
			// 2.
			glBindBufferBase(GL_SHADER_STORAGE_BUFFER, blockIndex, storageObject.getID());
			glShaderStorageBlockBinding(PROGRAM_ID, blockIndex, blockIndex);
		}
	}

	/**
	 * Starting at -1 makes the first non-bindless sampler or image take unit 0. Counters only
	 * grow, so units follow introspection order and stay fixed for this program.
	 */
	protected int textureCount = -1;
	protected int imageCount = -1;

	protected void incrementTexture() {
		textureCount++;
	}

	protected void incrementImage() {
		imageCount++;
	}

	public class ActiveSamplerResource {
		private final String name;
		private final int uniformLocation;
		private final int textureUnit;
		private final TextureBase texture;
		private final boolean updatingUnit;

		public ActiveSamplerResource(String name, int uniformLocation) {
			this.name = name;
			this.texture = FocalEngineCore.getInstance().getTextureManager().getTexture(name);
			this.uniformLocation = uniformLocation;
			// Ping-pong textures named without an absolute internal-texture suffix are rebound on
			// every update; names that carry such a suffix keep one fixed binding.
			updatingUnit = texture instanceof PingPongTexture && !PingPongTexture.ABInternalTexture.hasAbsoluteInternalTextureSuffix(name);

			if (!texture.getInfo().isBindless()) {
				ProgramResourceInterface.this.incrementTexture();
			}
			// Bindless textures skip the increment and reuse the current count. Tracing samplers
			// A, B (bindless) and C: A moves the count from -1 to 0, B takes 0, and C moves it to
			// 1.
			textureUnit = ProgramResourceInterface.this.textureCount;
		}

		public void bindSamplerUnit() {
			// Only bindless textures with a pending uniform or internal change get their handle
			// sent through the uniform; every other case goes through a unit bind by name.
			if (texture.getInfo().isBindless() && (texture.requiresUniformUpdate() || texture.requiresInternalUpdate())) {
				texture.bindProgramSamplerUniform(PROGRAM_ID, uniformLocation, textureUnit);
			} else {
				texture.bindProgramSamplerUnit(this.name, textureUnit);
			}
		}

		public void updateSamplerUnit() {
			if (updatingUnit) {
				texture.bindProgramSamplerUnit(this.name, textureUnit);
			}
		}

		public void bindSamplerUniform() {
			texture.bindProgramSamplerUniform(PROGRAM_ID, uniformLocation, textureUnit);
		}
	}

	public class ActiveImageResource {
		private final String name;
		private final TextureBase texture;
		private final int uniformLocation;
		private final int imageUnit;
		private final int access;
		private final boolean updatingUnit;

		public ActiveImageResource(String name, int uniformLocation) {
			this.name = name;
			this.texture = FocalEngineCore.getInstance().getTextureManager().getTexture(name);
			this.uniformLocation = uniformLocation;
			// Unlike samplers, image units are rebound for every ping-pong texture, whatever
			// suffix the name carries.
			updatingUnit = texture instanceof PingPongTexture;

			// The internal-texture suffix is removed before the lookup, so either internal texture
			// of a written ping-pong texture is bound read-write.
			access = ProgramResourceInterface.this.activeWriteImages.contains(PingPongTexture.ABInternalTexture.removeInternalTextureSuffix(name))
					? GL_READ_WRITE : GL_READ_ONLY;

			if (!texture.getInfo().isBindless()) {
				ProgramResourceInterface.this.incrementImage();
			}
			imageUnit = ProgramResourceInterface.this.imageCount;
		}

		public void bindImageUnit() {
			texture.bindProgramImageUnit(this.name, imageUnit, access);
		}

		public void updateImageUnit() {
			if (updatingUnit) {
				texture.bindProgramImageUnit(this.name, imageUnit, access);
			}
		}

		public void bindImageUniform() {
			texture.bindProgramImageUniform(PROGRAM_ID, uniformLocation, imageUnit);
		}
	}

	public ProgramABStates getProgramABStates() {
		return ABStates;
	}

	/**
	 * Built once from the pass description: flipList and swapList collect ping-pong textures, and
	 * overrides maps a ping-pong texture to the internal texture it is forced to use. Names that
	 * don't resolve to a ping-pong texture are skipped without a message.
	 */
	public class ProgramABStates {
		private final List<PingPongTexture> flipList = new ArrayList<>();
		private final List<PingPongTexture> swapList = new ArrayList<>();
		private final Map<PingPongTexture, PingPongTexture.ABInternalTexture> overrides = new HashMap<>();

		private List<String> disabledFlips = new ArrayList<>();

		private ProgramABStates() {
			RenderPassInfo renderPassInfo = ProgramResourceInterface.this.program.getRenderPassInfo();

			if (renderPassInfo instanceof RasterRenderPassInfo) {
				RasterRenderPassInfo rasterRenderPassInfo = (RasterRenderPassInfo) renderPassInfo;
				// Assigned before any flips are read, because interpretWriteFlip checks this list.
				disabledFlips = rasterRenderPassInfo.getDisabledFlips();
				// Draw buffers flip automatically; compute passes take no automatic flips and rely
				// on forced flips alone.
				rasterRenderPassInfo.getDrawBuffers().forEach(this::interpretWriteFlip);
				// Forced flips skip the disabled-flip and suffix checks, so a texture that is both
				// a draw buffer and forced to flip appears twice in flipList.
				rasterRenderPassInfo.getForcedFlips().forEach(this::interpretForceFlip);
				rasterRenderPassInfo.getInternalTextureSwaps().forEach(this::interpretSwap);
				rasterRenderPassInfo.getForcedActiveTextures().forEach(this::interpretOverride);
			} else if (renderPassInfo instanceof ComputeRenderPassInfo) {
				ComputeRenderPassInfo computeRenderPassInfo = (ComputeRenderPassInfo) renderPassInfo;
				disabledFlips = computeRenderPassInfo.getDisabledFlips();
				computeRenderPassInfo.getForcedFlips().forEach(this::interpretForceFlip);
				computeRenderPassInfo.getInternalTextureSwaps().forEach(this::interpretSwap);
				computeRenderPassInfo.getForcedActiveTextures().forEach(this::interpretOverride);
			}
		}

		public List<PingPongTexture> getFlipList() {
			return flipList;
		}

		public List<PingPongTexture> getSwapList() {
			return swapList;
		}

		public Map<PingPongTexture, PingPongTexture.ABInternalTexture> getOverrides() {
			return overrides;
		}

		private void interpretWriteFlip(String textureName) {
			TextureBase texture = FocalEngineCore.getInstance().getTextureManager().getTexture(textureName);
			// Disabled flips are matched against the texture's own info name, not against the
			// draw-buffer string as written in the pass.
			if (texture instanceof PingPongTexture && !PingPongTexture.ABInternalTexture.hasAbsoluteInternalTextureSuffix(textureName) && !this.disabledFlips.contains(texture.getInfo().getName())) {
				flipList.add((PingPongTexture) texture);
			}
		}

		private void interpretForceFlip(String textureName) {
			TextureBase texture = FocalEngineCore.getInstance().getTextureManager().getTexture(textureName);
			if (texture instanceof PingPongTexture) {
				flipList.add((PingPongTexture) texture);
			}
		}

		private void interpretSwap(String textureName) {
			TextureBase texture = FocalEngineCore.getInstance().getTextureManager().getTexture(textureName);
			if (texture instanceof PingPongTexture) {
				swapList.add((PingPongTexture) texture);
			}
		}

		private void interpretOverride(String textureName, String activeTexture) {
			TextureBase texture = FocalEngineCore.getInstance().getTextureManager().getTexture(textureName);
			if (texture instanceof PingPongTexture) {
				// A later entry for the same texture replaces an earlier one, since the map keeps
				// one override per texture.
				overrides.put((PingPongTexture) texture, PingPongTexture.ABInternalTexture.fromCharacter(activeTexture));
			}
		}
	}
}
