/* Stand-in for OptiFine's MacroState. Not the real OptiFine. */
package net.optifine.shaders.config;

public class MacroState {
	/**
	 * Empty in this stub; OptiFine evaluates the preprocessor conditionals of each line here.
	 */
	public void processLine(String line) {
	}
}
