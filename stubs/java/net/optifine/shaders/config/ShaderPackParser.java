/* Stand-in for OptiFine's ShaderPackParser. Not the real OptiFine. */
package net.optifine.shaders.config;

import java.util.List;
import java.util.Map;

import net.optifine.shaders.IShaderPack;
import net.optifine.util.LineBuffer;

public class ShaderPackParser {
	public static ShaderOption[] parseShaderPackOptions(IShaderPack shaderPack, String[] programNames, List<Integer> listDimensions) {
		return null;
	}

	private static void collectShaderOptions(IShaderPack shaderPack, String path, String[] programNames, Map<String, ShaderOption> mapOptions) {
	}

	private static void collectShaderOptions(IShaderPack shaderPack, String path, Map<String, ShaderOption> mapOptions) {
	}

	public static LineBuffer addMacros(LineBuffer reader, int index) {
		return null;
	}

	public static LineBuffer resolveIncludes(LineBuffer reader, String filePath, IShaderPack shaderPack, int fileIndex, List<String> listFiles, int includeLevel) {
		return null;
	}
}
