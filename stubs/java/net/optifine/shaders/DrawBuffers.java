/* Stand-in for OptiFine's DrawBuffers. Not the real OptiFine. */
package net.optifine.shaders;

public class DrawBuffers {
}
