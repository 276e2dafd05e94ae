/*
 * Replaces the shader-source parser so that it reads a file from the current shaderpack and runs
 * it through OptiFine's own preprocessing. The text is read into a LineBuffer, macros are added,
 * and include directives are resolved through the OptiFine bridge for the pack's name. Each
 * resulting line then has any changed shader option substituted before it is appended with a
 * newline. Any failure is logged with the path and rethrown.
 */
package graphics.continuum.forge120.mixin.api;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.forge120.optifine.OptiFineBridgedShaderpack;
import graphics.continuum.impl.api.optifine.OptifineShaderParser;
import graphics.continuum.shaderpack.FocalShaderpackBase;
import graphics.continuum.shaderpack.ShaderpackManager;

import java.io.InputStreamReader;
import java.util.ArrayList;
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
 * remap = false keeps the target member names exactly as written.
 */
@Mixin(value = OptifineShaderParser.class, remap = false)
public class FocalEngineOptifineShaderParserMixin {
    /**
     * The whole body replaces the target method, so every caller of
     * OptifineShaderParser.getParsedShaderSource gets this result.
     */
    @Overwrite
    public static StringBuilder getParsedShaderSource(String path) {
        // Presized to 32,768 characters; larger sources still grow the builder as needed.
        var stringBuilder = new StringBuilder(32_768);

        ShaderpackManager shaderpackManager = FocalEngineCore.getInstance().getShaderpackManager();

        FocalShaderpackBase currentShaderpack = shaderpackManager.getCurrentShaderpack();

        // Try-with-resources closes the reader, and with it the stream from getData, on success or
        // failure; the reader uses the default charset.
        try (var inputStreamReader = new InputStreamReader(currentShaderpack.getData(path))) {
            LineBuffer reader = LineBuffer.readAll(inputStreamReader);
            reader = ShaderPackParser.addMacros(reader, 0);
            // Only options changed from their defaults are fetched, once, and reused for every
            // line.
            ShaderOption[] shaderOptions = Shaders.getChangedOptions(Shaders.getShaderPackOptions());
            List<String> includedFiles = new ArrayList<>();

            MacroState macroState = new MacroState();
            LineBuffer adjustedReader = ShaderPackParser.resolveIncludes(reader, path, OptiFineBridgedShaderpack.getOptiFineBridge(currentShaderpack.getName()), 0, includedFiles, 0);

            for (String s : adjustedReader) {
                // Substitution happens before macroState sees the line, so macro state follows the
                // option-adjusted text.
                s = focal_engine$applyOptions(s, shaderOptions);
                stringBuilder.append(s).append("\n");
                macroState.processLine(s);
            }
        } catch (Exception e) {
            // Any exception from reading or parsing lands here; the cause is kept in the rethrown
            // exception.
            String errorMsg = String.join("", "Failed to read '", path, "'.");
            FocalEngineCore.getInstance().getLogger().error(errorMsg);
            throw new IllegalStateException(errorMsg, e);
        }

        return stringBuilder;
    }

    /**
     * The first matching option wins: the line becomes that option's source line and later options
     * are not checked. A null or empty array returns the line unchanged.
     */
    @Unique
    private static String focal_engine$applyOptions(String line, ShaderOption[] ops) {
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
