/* Stand-in for OptiFine's ShaderOption. Not the real OptiFine. */
package net.optifine.shaders.config;

public class ShaderOption {
	public boolean matchesLine(String line) {
		return false;
	}

	public String getSourceLine() {
		return null;
	}
}
