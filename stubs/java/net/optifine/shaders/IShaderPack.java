/* Stand-in for OptiFine's IShaderPack. Not the real OptiFine. */
package net.optifine.shaders;

import java.io.InputStream;

public interface IShaderPack {
	String getName();

	InputStream getResourceAsStream(String path);
}
