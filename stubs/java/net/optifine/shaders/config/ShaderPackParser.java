/*
 * Stand-in for OptiFine's ShaderPackParser. Not the real OptiFine: it collects the options of a
 * pack's sources; macros and includes are left as they are.
 */
package net.optifine.shaders.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

import net.optifine.shaders.IShaderPack;
import net.optifine.util.LineBuffer;

public class ShaderPackParser {
	public static ShaderOption[] parseShaderPackOptions(IShaderPack shaderPack, String[] programNames, List<Integer> listDimensions) {
		Map<String, ShaderOption> mapOptions = new TreeMap<>();
		collectShaderOptions(shaderPack, "/shaders", programNames, mapOptions);
		return mapOptions.values().toArray(new ShaderOption[0]);
	}

	private static void collectShaderOptions(IShaderPack shaderPack, String path, String[] programNames, Map<String, ShaderOption> mapOptions) {
		for (String programName : programNames) {
			// Only each program's fragment source is read in this stub; OptiFine also reads the
			// vertex source, and the per-dimension folders named through listDimensions, which is
			// ignored here.
			collectShaderOptions(shaderPack, path + "/" + programName + ".fsh", mapOptions);
		}
	}

	private static void collectShaderOptions(IShaderPack shaderPack, String path, Map<String, ShaderOption> mapOptions) {
		try (InputStream in = shaderPack.getResourceAsStream(path)) {
			if (in == null) {
				return;
			}
			for (String line : LineBuffer.readAll(new InputStreamReader(in))) {
				Matcher define = ShaderOption.DEFINE.matcher(line);
				if (define.matches()) {
					mapOptions.putIfAbsent(define.group(1), new ShaderOption(define));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static LineBuffer addMacros(LineBuffer reader, int index) {
		return reader;
	}

	public static LineBuffer resolveIncludes(LineBuffer reader, String filePath, IShaderPack shaderPack, int fileIndex, List<String> listFiles, int includeLevel) {
		return reader;
	}
}
