package graphics.continuum.fabric120.mixin.patches;

import com.fasterxml.jackson.databind.JsonNode;

import graphics.continuum.data.JsonUtil;
import graphics.continuum.fabric120.optifine.OptiFineBridgedShaderpack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.optifine.shaders.IShaderPack;
import net.optifine.shaders.config.ShaderOption;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * Collects shader options from the shaders listed in a Focal Engine render pass file
 *
 */
@Pseudo
@Mixin(targets = "net.optifine.shaders.config.ShaderPackParser")
public abstract class ShaderPackParserMixin {

    /**
     * Shadow stub for OptiFine's option collector
     *
     * @param sp     the shader pack
     * @param path   the path to the shader
     * @param mapOptions the resulting options
     */
    @Shadow(remap = false)
    private static void collectShaderOptions(IShaderPack sp, String path, Map<String, ShaderOption> mapOptions) {

    }

    /**
     * Adds options from the shaderpack.
     *
     * @param shaderPack     the shader pack to parse
     * @param programNames   the names of programs, ignored
     * @param listDimensions the dimensions used, ignored
     * @param cir            the return value
     * @param optionMap      the parsed options
     */
    @Inject(method = "Lnet/optifine/shaders/config/ShaderPackParser;parseShaderPackOptions(Lnet/optifine/shaders/IShaderPack;[Ljava/lang/String;Ljava/util/List;)[Lnet/optifine/shaders/config/ShaderOption;",
            at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/config/ShaderPackParser;collectShaderOptions(Lnet/optifine/shaders/IShaderPack;Ljava/lang/String;[Ljava/lang/String;Ljava/util/Map;)V",
                    shift = At.Shift.AFTER, remap = false), remap = false,
            locals = LocalCapture.CAPTURE_FAILHARD)
    @Dynamic
    private static void parseFocalEngineOptions(IShaderPack shaderPack, String[] programNames,
                                                List<Integer> listDimensions, CallbackInfoReturnable<ShaderOption[]> cir,
                                                Map<String, ShaderOption> optionMap) {
        // Only bridged packs have a renderpass.json; any other pack keeps OptiFine's parsing
        // alone.
        if (shaderPack instanceof OptiFineBridgedShaderpack) {
            try {
                List<String> shaderPaths = new ArrayList<>();
                // A missing file or bad JSON that raises an IOException is caught below, so the
                // pack simply gains no extra options.
                InputStream renderpassStream = shaderPack.getResourceAsStream("/renderpass.json");
                // The top-level node is read as an array; for an object, size and get(i) walk
                // nothing useful.
                JsonNode node = JsonUtil.MAPPER.readTree(renderpassStream);
                renderpassStream.close();
                for (int i = 0; i < node.size(); i++) {
                    // Entries with a group name hold a list of passes; other entries are single passes
                    JsonNode subNode = node.get(i);
                    // A group without a passes list adds no paths.
                    if (subNode.has("groupName")) {
                        JsonNode passListNode = subNode.get("passes");
                        if (passListNode != null) {
                            for (int j = 0; j < passListNode.size(); j++) {
                                // Each value under a shaders object is a shader path; the field
                                // names are ignored.
                                JsonNode shaders = passListNode.get(j).get("shaders");
                                if (shaders != null) {
                                    Iterator<String> fields = shaders.fieldNames();
                                    while (fields.hasNext()) {
                                        // Repeated paths are not removed, so the same shader can
                                        // be scanned more than once.
                                        shaderPaths.add(shaders.get(fields.next()).asText());
                                    }
                                }
                            }
                        }
                    } else {
                        JsonNode shaders = subNode.get("shaders");
                        if (shaders != null) {
                            Iterator<String> fields = shaders.fieldNames();
                            while (fields.hasNext()) {
                                shaderPaths.add(shaders.get(fields.next()).asText());
                            }
                        }
                    }
                }

                // Parse all shaders from the pack, adding any options present
                for (String shaderPath : shaderPaths) {
                    // Adds into the map OptiFine already filled, so an option found again
                    // overwrites the earlier entry under the same key.
                    collectShaderOptions(shaderPack, shaderPath, optionMap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
