/* Stand-in for OptiFine's FlipTextures. Not the real OptiFine. */
package net.optifine.shaders;

public class FlipTextures {
	public int getA(int index) {
		return 0;
	}
}
