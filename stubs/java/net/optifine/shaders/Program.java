/* Stand-in for OptiFine's Program. Not the real OptiFine. */
package net.optifine.shaders;

public class Program {
	public String getName() {
		return null;
	}

	public int getId() {
		return 0;
	}
}
