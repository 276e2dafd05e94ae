/* Stand-in for OptiFine's GlAlphaState. Not the real OptiFine. */
package net.optifine.render;

public class GlAlphaState {
	public GlAlphaState(boolean enabled) {
	}
}
