/* Stand-in for OptiFine's ICustomTexture. Not the real OptiFine. */
package net.optifine.shaders;

public interface ICustomTexture {
}
