/* Stand-in for OptiFine's ShaderUniform4f. Not the real OptiFine. */
package net.optifine.shaders.uniform;

public class ShaderUniform4f {
	/**
	 * Empty in this stub; OptiFine keeps the values and uploads them to the program's uniform.
	 */
	public void setValue(float x, float y, float z, float w) {
	}
}
