/*
 * Replaces OptiFine's shader source parsing for the active shaderpack. It reads the requested file
 * from the current pack, then expands macros and includes through OptiFine's own parser. Each
 * resolved line is passed through applyOptions, which swaps in the source line of a matching
 * changed option or returns the line unchanged. The lines are then joined with newlines.
 */
package graphics.continuum.fabric120.mixin.api;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.fabric120.optifine.OptiFineBridgedShaderpack;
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

/**
 * Optifine API compatibility.
 *
 * @see OptifineShaderParser
 * @see net.optifine.shaders.config.ShaderOption
 */
@Mixin(value = OptifineShaderParser.class, remap = false)
public class FocalEngineOptifineShaderParserMixin {
    /**
     * @see OptifineShaderParser#getParsedShaderSource(String)
     */
    @Overwrite
    public static StringBuilder getParsedShaderSource(String path) {
        // Starts with room for 32768 chars so typical shader files append without repeated growth;
        // the builder still expands past that size when needed.
        StringBuilder stringBuilder = new StringBuilder(32768);

        ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        FocalShaderpackBase currentShaderpack = shaderpackManager.getCurrentShaderpack();

        // try-with-resources closes the reader, and the pack stream it wraps, on both the normal
        // return and the exception path.
        try (InputStreamReader inputStreamReader = new InputStreamReader(currentShaderpack.getData(path))) {
            LineBuffer reader = LineBuffer.readAll(inputStreamReader);
            reader = ShaderPackParser.addMacros(reader, 0);
            // The option list comes from getChangedOptions, and only these options are offered to
            // applyOptions for rewriting lines.
            ShaderOption[] shaderOptions = Shaders.getChangedOptions(Shaders.getShaderPackOptions());
            List<String> includedFiles = new ArrayList<>();
            MacroState macroState = new MacroState();
            // Includes are resolved against the pack through its OptiFine bridge, which is looked
            // up by the current pack's name.
            LineBuffer adjustedReader = ShaderPackParser.resolveIncludes(reader, path,
                    OptiFineBridgedShaderpack.getOptiFineBridge(currentShaderpack.getName()), 0, includedFiles, 0);
            Iterator<String> adjustedReaderIterator = adjustedReader.iterator();

            while (adjustedReaderIterator.hasNext()) {
                String line = adjustedReaderIterator.next();
                line = applyOptions(line, shaderOptions);
                stringBuilder.append(line).append("\n");
                macroState.processLine(line);
            }

            return stringBuilder;
        } catch (Exception e) {
            // Any failure while reading, expanding or resolving is logged and rethrown as
            // IllegalStateException with the original cause attached.
            String errorMsg = String.join("", "Failed to read '", path, "'.");
            FocalEngineCore.getInstance().getLogger().error(errorMsg);
            throw new IllegalStateException(errorMsg, e);
        }
    }

    /**
     * Replaces the line with the source line of the first changed option that matches it.
     */
    @Unique
    private static String applyOptions(String line, ShaderOption[] options) {
        if (options == null || options.length <= 0) {
            return line;
        }

        // First match wins: the loop breaks after one replacement, so a later option that also
        // matches the same line is ignored. Null or empty arrays return early above.
        for (ShaderOption option : options) {
            if (!option.matchesLine(line)) {
                continue;
            }

            line = option.getSourceLine();
            break;
        }

        return line;
    }
}
