/* Stand-in for OptiFine's MultiTexID. Not the real OptiFine. */
package net.optifine.shaders;

public class MultiTexID {
	public int base;
	public int norm;
	public int spec;
}
