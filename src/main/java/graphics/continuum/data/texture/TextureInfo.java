/*
 * Describes a texture built from JSON settings and turns that description into OpenGL texture
 * objects. The constructor fills in defaults, resolves the clear flags, picks a 1D, 2D, 3D or cube
 * type from the dimensions, and computes the mip level count from the downscaled size. Dimensions
 * come from tracked relations, so callers poll requiresUpdate to learn of size changes, and that
 * poll also refreshes an automatic level count. The nested TextureType creates the GL object,
 * allocates storage sized by the getters, and uploads file data either as raw texels or through
 * stb decoding.
 */
package graphics.continuum.data.texture;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.JsonUtil;
import graphics.continuum.tracking.TrackedResourceRelation;
import graphics.continuum.tracking.internal.IntRelationDeserializer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import static org.lwjgl.opengl.GL46C.*;
import static org.lwjgl.stb.STBImage.*;

public class TextureInfo {

	private final String name;
	private final TrackedResourceRelation<Integer> width;
	private final TrackedResourceRelation<Integer> height;
	private final TrackedResourceRelation<Integer> depth;
	/**
	 * Divisors applied to the tracked sizes; -1, or any value not above zero, leaves that axis at
	 * full size.
	 */
	private final Float downscaleFactorX;
	private final Float downscaleFactorY;
	private final Float downscaleFactorZ;
	/**
	 * Mip level count used for storage; not final because requiresUpdate recomputes it when
	 * trueLod is set.
	 */
	private int levelOfDetail;
	/**
	 * True when no explicit level count was given, or -1 was given, so the count follows the
	 * texture's size.
	 */
	private final boolean trueLod;
	private final boolean generateImageMipHandles;
	private final int pixelFormat;
	private final boolean pingPong;
	/**
	 * Clear flags for the first and second entries of clearInternalTextures.
	 */
	private final boolean clearA;
	private final boolean clearB;
	private final float[] clearColor;
	private final boolean shouldInitialize;
	private final String resourceLocation;
	private final TextureType textureType;
	private final boolean bindless;
	private final boolean autoGenerateMipmaps;
	private final boolean debugTarget;

	/**
	 * GL parameter name to value pairs read from JSON; never null after construction, since a
	 * missing map becomes an empty one.
	 */
	private final Map<Integer, Integer> params;

	@JsonCreator
	protected TextureInfo(@JsonProperty(value = "name", required = true) String name,
						  @JsonProperty("width") @JsonDeserialize(using = IntRelationDeserializer.class) TrackedResourceRelation<Integer> width,
						  @JsonProperty("height") @JsonDeserialize(using = IntRelationDeserializer.class) TrackedResourceRelation<Integer> height,
						  @JsonProperty("depth") @JsonDeserialize(using = IntRelationDeserializer.class) TrackedResourceRelation<Integer> depth,
						  @JsonProperty("downscaleFactor") Float downscaleFactor,
						  @JsonProperty("downscaleFactorX") Float downscaleFactorX,
						  @JsonProperty("downscaleFactorY") Float downscaleFactorY,
						  @JsonProperty("downscaleFactorZ") Float downscaleFactorZ,
						  @JsonProperty("levelOfDetail") Integer levelOfDetail,
						  @JsonProperty("generateImageMipHandles") Boolean generateImageMipHandles,
						  @JsonProperty("pixelFormat") @JsonDeserialize(using = JsonUtil.OpenGLParamDeserializer.class) int pixelFormat,
						  @JsonProperty("pingPong") Boolean pingPong,
						  @JsonProperty("cubemap") boolean cubemap,
						  @JsonProperty("clear") Boolean clear,
						  @JsonProperty("clearInternalTextures") List<Boolean> clearInternalTextures,
						  @JsonProperty("clearColor") List<Number> clearColor,
						  @JsonProperty("shouldInitialize") boolean shouldInitialize,
						  @JsonProperty("params") @JsonDeserialize(keyUsing = JsonUtil.OpenGLParamKeyDeserializer.class, contentUsing = JsonUtil.OpenGLParamDeserializer.class) Map<Integer, Integer> params,
						  @JsonProperty("resourceLocation") String resourceLocation,
						  @JsonProperty("debugTarget") Boolean debugTarget,
						  @JsonProperty("bindless") Boolean bindless,
						  @JsonProperty("autoMipmap") Boolean autoGenerateMipmaps) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.depth = depth;

		// A per-axis factor wins over the shared downscaleFactor, and -1 marks no downscaling.
		// These must be assigned before the level count is computed, because getTrueLod reads them
		// through getWidth and getHeight.
		this.downscaleFactorX = downscaleFactorX == null ? (downscaleFactor == null ? -1.0f : downscaleFactor) : downscaleFactorX;
		this.downscaleFactorY = downscaleFactorY == null ? (downscaleFactor == null ? -1.0f : downscaleFactor) : downscaleFactorY;
		this.downscaleFactorZ = downscaleFactorZ == null ? (downscaleFactor == null ? -1.0f : downscaleFactor) : downscaleFactorZ;

		// Example: 1920x1080 with no downscaling gives floor(log2 1920) + 1 = 11 levels, and an
		// explicit 4 is clamped to min(11, 4) = 4. This relies on width, height and the downscale
		// fields already being set.
		this.levelOfDetail = this.calculateLevelOfDetail(levelOfDetail == null ? -1 : levelOfDetail);
		this.trueLod = levelOfDetail == null || levelOfDetail == -1;
		this.generateImageMipHandles = generateImageMipHandles != null && generateImageMipHandles;
		// Image mip handles imply bindless, so requesting them turns bindless on even when
		// bindless is false or absent.
		this.bindless = (bindless != null && bindless) || this.generateImageMipHandles;
		this.pixelFormat = pixelFormat;
		// pingPong defaults to true when absent, as autoMipmap does below;
		// generateImageMipHandles, bindless and debugTarget default to false.
		this.pingPong = pingPong == null || pingPong;
		this.shouldInitialize = shouldInitialize;

		// This code is designed to decide if a texture should be cleared, we determine this in a multitude of ways
		if(clear == null && clearInternalTextures == null) {
			this.clearA = true;
			this.clearB = true;
		} else if(clear != null && clearInternalTextures == null) {
			this.clearA = clear;
			this.clearB = clear;
		} else if(clear == null && clearInternalTextures != null && clearInternalTextures.size() == 2) {
			// Example: [true, false] clears only the first internal texture.
			this.clearA = clearInternalTextures.get(0);
			this.clearB = clearInternalTextures.get(1);
		} else {
			// Reached when both forms are given, or when only the list is given with a size other
			// than two; each of these cases throws.
			if(clear != null) {
				throw new IllegalStateException("Cannot clear both generically and specifically at the same time.");
			} else if(clear == null && clearInternalTextures.size() < 2) {
				throw new IllegalStateException("Internal texture clears must be defined for both internal textures.");
			} else {
				throw new IllegalStateException("Unknown error occurred while creating a texture.");
			}
		}

		// getDefaultClearColor reads pixelFormat, so pixelFormat must already be assigned here. A
		// given list needs at least four entries: only the first four are read, and a shorter list
		// makes List.get throw.
		if(clearColor == null) {
			this.clearColor = this.getDefaultClearColor();
		} else {
			this.clearColor = new float[] {
					clearColor.get(0).floatValue(),
					clearColor.get(1).floatValue(),
					clearColor.get(2).floatValue(),
					clearColor.get(3).floatValue()
			};
		}

		this.params = params == null ? Collections.emptyMap() : params;
		this.resourceLocation = resourceLocation;
		this.debugTarget = debugTarget != null && debugTarget;
		this.autoGenerateMipmaps = autoGenerateMipmaps == null || autoGenerateMipmaps;

		// The cubemap flag wins. Otherwise a height or depth other than 1 (absent counts as 1)
		// makes the texture multi-dimensional. Example: height 1 with depth 8 gives TEXTURE_3D,
		// and width 256 with no height or depth gives TEXTURE_1D.
		if(cubemap) {
			this.textureType = TextureType.TEXTURE_CUBE;
		} else if(!(height == null || height.getValue() == 1) || !(depth == null || depth.getValue() == 1)) {
			if(depth == null || depth.getValue() == 1) {
				this.textureType = TextureType.TEXTURE_2D;
			} else {
				this.textureType = TextureType.TEXTURE_3D;
			}
		} else {
			this.textureType = TextureType.TEXTURE_1D;
		}
	}

	public String getName() {
		return this.name;
	}

	public Integer getWidth() {
		// Divides as float and rounds up, so 1921 with a factor of 2 gives 961; a factor not above
		// zero returns the tracked value unchanged.
		return this.downscaleFactorX > 0.0f ? (int) Math.ceil(this.width.getValue() / this.downscaleFactorX) : this.width.getValue();
	}

	public Integer getHeight() {
		return this.downscaleFactorY > 0.0f ? (int) Math.ceil(this.height.getValue() / this.downscaleFactorY) : this.height.getValue();
	}

	public Integer getDepth() {
		return this.downscaleFactorZ > 0.0f ? (int)Math.ceil(this.depth.getValue() / this.downscaleFactorZ) : this.depth.getValue();
	}

	/**
	 * Polls whether this texture requires an update or not.
	 * @return true if this texture requires an update, false otherwise.
	 */
	public boolean requiresUpdate() {
		boolean requiresUpdate = false;

		// Plain assignment first and then OR, so a change in any single dimension reports an
		// update; absent dimensions are skipped.
		if(this.width != null) requiresUpdate = this.width.requiresUpdate();
		if(this.height != null) requiresUpdate |= this.height.requiresUpdate();
		if(this.depth != null) requiresUpdate |= this.depth.requiresUpdate();

		// Only an automatic level count is recomputed; an explicit count stays at the value it was
		// clamped to during construction.
		if(this.trueLod && requiresUpdate) {
			this.levelOfDetail = this.calculateLevelOfDetail(-1);
		}

		return requiresUpdate;
	}

	public TextureType getTextureType() {
		return this.textureType;
	}

	public String getResourceLocation() {
		return this.resourceLocation;
	}

	/**
	 * Full mip chain length for the larger of the downscaled width and height; depth is not
	 * considered.
	 */
	private int getTrueLod() {
		int realWidth = this.getWidth();
		int realHeight = this.getHeight();

		long largestDimension = Math.max(realWidth, realHeight);
		double logSize = Math.log(largestDimension) / Math.log(2.0D);

		return 1 + (int)Math.floor(logSize);
	}

	private int calculateLevelOfDetail(int lod) {
		// Without a height the requested value passes through unchanged, so a 1D texture with no
		// explicit count keeps -1.
		if(this.height == null) {
			return lod;
		} else {
			int trueLod = this.getTrueLod();
			if(lod != -1) {
				trueLod = Math.min(trueLod, lod);
			}
			return trueLod;
		}
	}

	public int getLevelOfDetail() {
		return this.levelOfDetail;
	}

	public boolean shouldGenerateMipHandles() {
		return this.generateImageMipHandles;
	}

	public int getPixelFormat() {
		return this.pixelFormat;
	}

	/**
	 * Maps the sized internal format to the client pixel format used for uploads; any format not
	 * listed yields -1.
	 */
	public int getPixelFormatLayout() {
		switch(this.pixelFormat) {
			case GL_RGB4:
			case GL_RGB8:
			case GL_RGB16:
			case GL_RGB32F:
			case GL_RGB16F:
				return GL_RGB;
			case GL_RGBA2:
			case GL_RGBA4:
			case GL_RGBA8:
			case GL_RGBA16:
			case GL_RGBA32F:
			case GL_RGBA16F:
				return GL_RGBA;
			case GL_DEPTH_COMPONENT16:
			case GL_DEPTH_COMPONENT24:
			case GL_DEPTH_COMPONENT32:
			case GL_DEPTH_COMPONENT32F:
				return GL_DEPTH_COMPONENT;
			case GL_R8:
			case GL_R16:
			case GL_R16F:
			case GL_R32F:
				return GL_RED;
			case GL_RG8:
			case GL_RG16:
			case GL_RG16F:
			case GL_RG32F:
				return GL_RG;
			case GL_R8I:
			case GL_R8UI:
			case GL_R16I:
			case GL_R16UI:
			case GL_R32I:
			case GL_R32UI:
				return GL_RED_INTEGER;
			case GL_RG8I:
			case GL_RG8UI:
			case GL_RG16I:
			case GL_RG16UI:
			case GL_RG32I:
			case GL_RG32UI:
				return GL_RG_INTEGER;
			case GL_RGBA32UI:
			case GL_RGBA16UI:
			case GL_RGBA8UI:
			case GL_RGBA32I:
			case GL_RGBA16I:
			case GL_RGBA8I:
				return GL_RGBA_INTEGER;
			case GL_RGB32UI:
			case GL_RGB16UI:
			case GL_RGB8UI:
			case GL_RGB32I:
			case GL_RGB16I:
			case GL_RGB8I:
				return GL_RGB_INTEGER;
			default: return -1;
		}
	}

	/**
	 * Maps the internal format to the component data type used for uploads. The 24- and 32-bit
	 * depth formats are paired with GL_FLOAT, and unlisted formats yield -1.
	 */
	public int getPixelFormatType() {
		switch(this.pixelFormat) {
			case GL_RGB4:
			case GL_RGB8:
			case GL_RGBA2:
			case GL_RGBA4:
			case GL_RGBA8:
			case GL_R8:
			case GL_RG8:
				return GL_UNSIGNED_BYTE;
			case GL_RGB16:
			case GL_RGBA16:
			case GL_DEPTH_COMPONENT16:
			case GL_R16:
			case GL_RG16:
				return GL_UNSIGNED_SHORT;
			case GL_DEPTH_COMPONENT24:
			case GL_DEPTH_COMPONENT32:
				return GL_FLOAT;
			case GL_R16F:
			case GL_RG16F:
			case GL_RGBA16F:
			case GL_RGB16F:
				return GL_HALF_FLOAT;
			case GL_R32F:
			case GL_RG32F:
			case GL_RGBA32F:
			case GL_RGB32F:
			case GL_DEPTH_COMPONENT32F:
				return GL_FLOAT;
			case GL_R8I:
			case GL_RG8I:
			case GL_RGBA8I:
			case GL_RGB8I:
				return GL_BYTE;
			case GL_R8UI:
			case GL_RG8UI:
			case GL_RGBA8UI:
			case GL_RGB8UI:
				return GL_UNSIGNED_BYTE;
			case GL_R16I:
			case GL_RG16I:
			case GL_RGBA16I:
			case GL_RGB16I:
				return GL_SHORT;
			case GL_R16UI:
			case GL_RG16UI:
			case GL_RGBA16UI:
			case GL_RGB16UI:
				return GL_UNSIGNED_SHORT;
			case GL_R32I:
			case GL_RG32I:
			case GL_RGBA32I:
			case GL_RGB32I:
				return GL_INT;
			case GL_R32UI:
			case GL_RG32UI:
			case GL_RGBA32UI:
			case GL_RGB32UI:
				return GL_UNSIGNED_INT;
			default: return -1;
		}
	}

	public boolean isBindless() {
		return this.bindless;
	}

	public boolean shouldAutoGenerateMipmaps() {
		return this.autoGenerateMipmaps;
	}

	public boolean isDebugTarget() {
		return this.debugTarget;
	}

	public boolean isPingPong() {
		return this.pingPong;
	}

	/**
	 * Cube and 3D textures count as layered; 1D and 2D textures do not.
	 */
	public boolean isLayered() {
		return this.textureType == TextureType.TEXTURE_CUBE || this.textureType == TextureType.TEXTURE_3D;
	}

	/**
	 * True if either internal texture is to be cleared.
	 */
	public boolean shouldClear() {
		return this.clearA || this.clearB;
	}

	public boolean shouldClearA() { return this.clearA; }

	public boolean shouldClearB() { return this.clearB; }

	public float[] getClearColor() { return this.clearColor; }

	public boolean shouldInitialize() { return this.shouldInitialize; }

	/**
	 * Depth layouts clear to 1.0 in every component, and every other layout clears to opaque
	 * black.
	 */
	public float[] getDefaultClearColor() {
		switch(this.getPixelFormatLayout()) {
			case GL_DEPTH_COMPONENT:
				return new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
			default:
				return new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
		}
	}

	public Map<Integer, Integer> getParameters() {
		return this.params;
	}

	/**
	 * Per-dimension strategy for creating GL texture objects, allocating their storage and
	 * uploading image data, all through direct state access calls that take the texture name.
	 */
	public enum TextureType {
		TEXTURE_1D {
			@Override
			public int createTexture() {
				return glCreateTextures(GL_TEXTURE_1D);
			}

			@Override
			public void genTextureStorage(int textureID, TextureInfo textureInfo) {
				// Allocates immutable storage with getLevelOfDetail levels at the downscaled size.
				glTextureStorage1D(textureID, textureInfo.getLevelOfDetail(), textureInfo.getPixelFormat(), textureInfo.getWidth());
			}

			@Override
			public void loadEncodedImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData) {
			}

			@Override
			public void loadBinaryImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData) {
				// Binary data gets its own single-level storage sized from the getters. Immutable
				// storage can be allocated only once per texture, so this path and
				// genTextureStorage are alternatives for any one texture.
				glTextureStorage1D(textureID, 1, textureInfo.getPixelFormat(), textureInfo.getWidth());
				glTextureSubImage1D(textureID, 0, 0, textureInfo.getWidth(), textureInfo.getPixelFormatLayout(), textureInfo.getPixelFormatType(), imageData);
			}
		},
		TEXTURE_2D {
			@Override
			public int createTexture() {
				return glCreateTextures(GL_TEXTURE_2D);
			}

			@Override
			public void genTextureStorage(int textureID, TextureInfo textureInfo) {
				glTextureStorage2D(textureID, textureInfo.getLevelOfDetail(), textureInfo.getPixelFormat(), textureInfo.getWidth(), textureInfo.getHeight());
			}

			@Override
			public void loadEncodedImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData) {
				int format = GL_RGBA;
				int internalFormat = GL_RGBA8;

				try(MemoryStack stack = MemoryStack.stackPush()) {
					IntBuffer w = stack.mallocInt(1);
					IntBuffer h = stack.mallocInt(1);
					IntBuffer comp = stack.mallocInt(1);

					// A three-channel file is decoded as RGB and any other as RGBA, so one- and
					// two-channel files are expanded to the four channels they are uploaded with.
					int channels = stbi_info_from_memory(imageData, w, h, comp) && comp.get(0) == 3 ? 3 : 4;

					// The stb flip setting is global, so it is turned on only for this decode and
					// then reset; flipping matches OpenGL's bottom-left texture origin.
					stbi_set_flip_vertically_on_load(true);
					ByteBuffer image = stbi_load_from_memory(imageData, w, h, comp, channels);
					stbi_set_flip_vertically_on_load(false);
					if(image == null) {
						throw new RuntimeException("Failed to load a texture file!" + System.lineSeparator() + stbi_failure_reason());
					}

					// The relative gets read index 0, because the positions of these buffers were
					// never moved.
					int width = w.get();
					int height = h.get();

					// stb reports the file's own count. Three channels uses RGB, and anything else is
					// uploaded as RGBA8.
					if(comp.get() == 3) {
						internalFormat = GL_RGB8;
						format = GL_RGB;
					}

					glTextureStorage2D(textureID, 1, internalFormat, width, height);
					glTextureSubImage2D(textureID, 0, 0, 0, width, height, format, GL_UNSIGNED_BYTE, image);

					// stb allocated these pixels, so they are released with stb's own free after
					// the upload has copied them.
					stbi_image_free(image);
				}

			}

			@Override
			public void loadBinaryImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData) {
				glTextureStorage2D(textureID, 1, textureInfo.getPixelFormat(), textureInfo.getWidth(), textureInfo.getHeight());
				glTextureSubImage2D(textureID, 0, 0, 0, textureInfo.getWidth(), textureInfo.getHeight(), textureInfo.getPixelFormatLayout(), textureInfo.getPixelFormatType(), imageData);
			}
		},
		TEXTURE_3D {
			@Override
			public int createTexture() {
				return glCreateTextures(GL_TEXTURE_3D);
			}

			@Override
			public void genTextureStorage(int textureID, TextureInfo textureInfo) {
				glTextureStorage3D(textureID, textureInfo.getLevelOfDetail(), textureInfo.getPixelFormat(), textureInfo.getWidth(), textureInfo.getHeight(), textureInfo.getDepth());
			}

			@Override
			public void loadEncodedImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData) {
			}

			@Override
			public void loadBinaryImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData) {
				glTextureStorage3D(textureID, 1, textureInfo.getPixelFormat(), textureInfo.getWidth(), textureInfo.getHeight(), textureInfo.getDepth());
				glTextureSubImage3D(textureID, 0, 0, 0, 0, textureInfo.getWidth(), textureInfo.getHeight(), textureInfo.getDepth(), textureInfo.getPixelFormatLayout(), textureInfo.getPixelFormatType(), imageData);
			}
		},
		TEXTURE_CUBE {
			@Override
			public int createTexture() {
				return glCreateTextures(GL_TEXTURE_CUBE_MAP);
			}

			@Override
			public void genTextureStorage(int textureID, TextureInfo textureInfo) {
				// Cube storage is allocated through the 2D call, which covers all six faces at the
				// given width and height.
				glTextureStorage2D(textureID, textureInfo.getLevelOfDetail(), textureInfo.getPixelFormat(), textureInfo.getWidth(), textureInfo.getHeight());
			}

			@Override
			public void loadEncodedImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData) {
			}

			@Override
			public void loadBinaryImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData) {
				glTextureStorage2D(textureID, 1, textureInfo.getPixelFormat(), textureInfo.getWidth(), textureInfo.getHeight());
				// Uploads all six faces at once as layers 0 to 5, so the binary data must hold six
				// face images back to back.
				glTextureSubImage3D(textureID, 0, 0, 0, 0, textureInfo.getWidth(), textureInfo.getHeight(), 6, textureInfo.getPixelFormatLayout(), textureInfo.getPixelFormatType(), imageData);
			}
		};

		public abstract int createTexture();

		public abstract void genTextureStorage(int textureID, TextureInfo textureInfo);

		/**
		 * Reads the file from the shaderpack and picks the upload path by suffix: names ending in
		 * .bin are raw texels shaped by this TextureInfo, and anything else is decoded as an image
		 * file.
		 */
		public void loadImage(int textureID, TextureInfo textureInfo, String imageLocation) {
			try {
				byte[] imageBytes = FocalEngineCore.getInstance().getShaderpackManager().getShaderpackResourceData(imageLocation);
				// Copies into native memory because LWJGL needs a direct buffer.
				ByteBuffer imageData = MemoryUtil.memAlloc(imageBytes.length);
				// flip resets the position to 0 so the whole array is visible to the GL and stb
				// calls.
				imageData.put(imageBytes).flip();

				try {
					if(imageLocation.endsWith(".bin")) {
						this.loadBinaryImage(textureID, textureInfo, imageData);
					} else {
						this.loadEncodedImage(textureID, textureInfo, imageData);
					}
				} finally {
					// Frees the native copy even when an upload throws, since that memory is
					// outside the garbage collector.
					MemoryUtil.memFree(imageData);
				}
			} catch(IOException e) {
				// Read failures surface unchecked, with the resource path in the message.
				throw new UncheckedIOException("Failed to read texture file " + imageLocation, e);
			}
		}

		protected abstract void loadEncodedImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData);

		protected abstract void loadBinaryImage(int textureID, TextureInfo textureInfo, ByteBuffer imageData);
	}

}
