/*
 * Replaces OptifineShaderParser.getParsedShaderSource so that a shader file from the current
 * shaderpack goes through OptiFine's own parsing. The file is read in full and given OptiFine's
 * macros. Its includes are then resolved through the OptiFine bridge registered under the pack's
 * name. Each resulting line is swapped for the source line of the first changed shader option that
 * matches it, and the lines are joined with newlines. Any failure is logged and rethrown with the
 * path.
 */
package graphics.continuum.forge1204.mixin.api;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.forge1204.optifine.OptiFineBridgedShaderpack;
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
    /**
     * Overwrites the shader parser so that the current shaderpack's source is run through OptiFine's
     * macro, include and option processing.
     *
     * @param path The path of the shader.
     * @return The parsed shader source.
     * @reason To parse the shader source with OptiFine's shaderpack parser.
     */
    @Overwrite
    public static StringBuilder getParsedShaderSource(String path) {
        // Starts with room for 32,768 characters so large sources need fewer buffer regrowths; the
        // builder still grows past that.
        final StringBuilder stringBuilder = new StringBuilder(32_768);
        final ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();
        final FocalShaderpackBase currentShaderpack = shaderpackManager.getCurrentShaderpack();

        // Try-with-resources closes the reader, and with it the pack's stream, on success and on
        // failure. No charset is given, so the platform default is used.
        try (final InputStreamReader inputStreamReader = new InputStreamReader(currentShaderpack.getData(path));) {
            LineBuffer reader = LineBuffer.readAll(inputStreamReader);
            reader = ShaderPackParser.addMacros(reader, 0);
            // Only options whose values differ from their defaults are fetched, once per file
            // rather than once per line.
            final ShaderOption[] shaderOptions = Shaders.getChangedOptions(Shaders.getShaderPackOptions());
            final List<String> includedFiles = new ArrayList<>();
            final MacroState macrostate = new MacroState();
            final LineBuffer adjustedReader = ShaderPackParser.resolveIncludes(reader, path, OptiFineBridgedShaderpack.getOptiFineBridge(currentShaderpack.getName()), 0, includedFiles, 0);

            final Iterator<String> adjustedReaderIterator = adjustedReader.iterator();
            while (adjustedReaderIterator.hasNext()) {
                // Replace lines of changed shader options before macro processing
                String line = adjustedReaderIterator.next();
                line = focal_engine$applyOptions(line, shaderOptions);
                stringBuilder.append(line).append("\n");
                macrostate.processLine(line);
            }
        } catch (final Exception exception) {
            // For the path "final.fsh" this gives the message "Failed to read 'final.fsh'."
            final String errorMsg = String.join("", "Failed to read '", path, "'.");
            FocalEngineCore.getInstance().getLogger().error(errorMsg);
            // The original exception is kept as the cause, so the log line carries only the path
            // while the thrown error keeps the full stack.
            throw new IllegalStateException(errorMsg, exception);
        }
        return stringBuilder;
    }

    @Unique
    private static String focal_engine$applyOptions(final String line, final ShaderOption[] ops) {
        // With no changed options, every line passes through unchanged and the loop is skipped.
        if (ops == null || ops.length <= 0) {
            return line;
        }
        String line2 = line;
        // The first matching option wins. If two options match one line, only the first option's
        // source line is used.
        for (final ShaderOption shaderoption : ops) {
            if (shaderoption.matchesLine(line2)) {
                line2 = shaderoption.getSourceLine();
                break;
            }
        }

        return line2;
    }
}
