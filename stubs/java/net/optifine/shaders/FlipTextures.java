/* Stand-in for OptiFine's FlipTextures. Not the real OptiFine: it holds the first of each pair of textures. */
package net.optifine.shaders;

public class FlipTextures {
	private final int[] texturesA;

	public FlipTextures(int[] texturesA) {
		this.texturesA = texturesA;
	}

	public int getA(int index) {
		return texturesA[index];
	}
}
