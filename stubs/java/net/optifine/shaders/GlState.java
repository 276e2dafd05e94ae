/* Stand-in for OptiFine's GlState. Not the real OptiFine. */
package net.optifine.shaders;

public class GlState {
	/**
	 * Empty in this stub; OptiFine hands the buffers to glDrawBuffers here.
	 */
	public static void setDrawBuffers(DrawBuffers drawBuffers) {
	}
}
