/* Stand-in for OptiFine's ShadersFramebuffer. Not the real OptiFine. */
package net.optifine.shaders;

import java.nio.IntBuffer;

public class ShadersFramebuffer {
	private FlipTextures colorTexturesFlip;
	private IntBuffer depthTextures;
}
