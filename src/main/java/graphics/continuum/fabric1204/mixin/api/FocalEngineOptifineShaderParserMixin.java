/*
 * Replaces OptifineShaderParser's shader-source loader so that a shader file is read from the
 * currently selected shaderpack and run through OptiFine's preprocessing: macro lines are added,
 * includes are resolved through the pack's OptiFine bridge, and each resulting line is checked
 * against the user-changed options before being collected. The private applyOptions helper does
 * that per-line substitution for the overwritten method.
 */
package graphics.continuum.fabric1204.mixin.api;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.fabric1204.optifine.OptiFineBridgedShaderpack;
import graphics.continuum.impl.api.optifine.OptifineShaderParser;
import graphics.continuum.shaderpack.FocalShaderpackBase;
import graphics.continuum.shaderpack.ShaderpackManager;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.optifine.shaders.Shaders;
import net.optifine.shaders.config.MacroState;
import net.optifine.shaders.config.ShaderOption;
import net.optifine.shaders.config.ShaderPackParser;
import net.optifine.util.LineBuffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = OptifineShaderParser.class, remap = false)
public class FocalEngineOptifineShaderParserMixin {
	@Overwrite
	public static StringBuilder getParsedShaderSource(String path) {
		// 32768 is only the initial capacity; the builder grows past it for larger sources.
		StringBuilder stringBuilder = new StringBuilder(32768);

		ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
		FocalShaderpackBase currentShaderpack = shaderpackManager.getCurrentShaderpack();

		// try-with-resources closes the reader whether parsing succeeds or throws.
		try (InputStreamReader inputStreamReader = new InputStreamReader(currentShaderpack.getData(path))) {

			LineBuffer reader = LineBuffer.readAll(inputStreamReader);

			reader = ShaderPackParser.addMacros(reader, 0);

			ShaderOption[] changedOptions = Shaders.getChangedOptions(Shaders.getShaderPackOptions());

			List<String> includedFiles = new ArrayList<>();

			MacroState macroState = new MacroState();

			// Includes are looked up through the bridge found by the current pack's name, so
			// included paths come from the same pack as the main file.
			LineBuffer adjustedReader = ShaderPackParser.resolveIncludes(reader, path,
					OptiFineBridgedShaderpack.getOptiFineBridge(currentShaderpack.getName()), 0, includedFiles, 0);

			Iterator<String> adjustedReaderIterator = adjustedReader.iterator();
			while (adjustedReaderIterator.hasNext()) {
				String line = adjustedReaderIterator.next();
				// Options are applied after include resolution, so lines pulled in from included
				// files can be substituted too.
				line = applyOptions(line, changedOptions);

				// Every line, including the last, ends with a newline.
				stringBuilder.append(line).append("\n");

				macroState.processLine(line);
			}
		} catch (Exception e) {
			// Any failure is logged and rethrown with its cause, so a caller never receives a
			// partly filled builder.
			String errorMsg = String.join("", "Failed to read '", path, "'.");

			FocalEngineCore.getInstance().getLogger().error(errorMsg);

			throw new IllegalStateException(errorMsg, e);
		}

		return stringBuilder;
	}

	@Unique
	private static String applyOptions(String line, ShaderOption[] ops)
	{
		// A null or empty option array leaves the line unchanged. Otherwise the first option whose
		// matchesLine accepts the line supplies the replacement, and later options are not
		// checked; with no match the line is returned as is.
		if (ops != null && ops.length > 0) {
			for (ShaderOption option : ops) {
				if (option.matchesLine(line)) {
					line = option.getSourceLine();
					break;
				}
			}
			return line;
		} else {
			return line;
		}
	}
}
