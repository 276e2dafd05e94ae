/*
 * Extends OptiFine's option parsing for packs bridged from the engine. Right after OptiFine
 * collects options from its own program files, it reads the pack's /renderpass.json and gathers
 * every shader path listed there. It then runs OptiFine's collectShaderOptions on each path,
 * adding to the same option map. Other pack types pass through untouched. The map comes from
 * parseShaderPackOptions' captured locals, so the injection depends on that method's local layout.
 */
package graphics.continuum.forge120.mixin.patches;

import com.fasterxml.jackson.databind.JsonNode;

import graphics.continuum.data.JsonUtil;
import graphics.continuum.forge120.optifine.OptiFineBridgedShaderpack;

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

@Pseudo
@Mixin(targets="net.optifine.shaders.config.ShaderPackParser")
public abstract class ShaderPackParserMixin {

    /**
     * Stub bound to OptiFine's three-argument collectShaderOptions. Calls here reach OptiFine's
     * method, not this empty body.
     */
    @Shadow(remap = false)
    private static void collectShaderOptions(IShaderPack sp, String path, Map<String, ShaderOption> mapOptions) {}

    /**
     * CAPTURE_FAILHARD turns a mismatch in the captured locals into a hard failure instead of a
     * silent skip.
     */
    @Inject(method = "Lnet/optifine/shaders/config/ShaderPackParser;parseShaderPackOptions(Lnet/optifine/shaders/IShaderPack;[Ljava/lang/String;Ljava/util/List;)[Lnet/optifine/shaders/config/ShaderOption;", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/config/ShaderPackParser;collectShaderOptions(Lnet/optifine/shaders/IShaderPack;Ljava/lang/String;[Ljava/lang/String;Ljava/util/Map;)V", shift = At.Shift.AFTER, remap = false), remap = false, locals = LocalCapture.CAPTURE_FAILHARD)
    @Dynamic
    private static void parseFocalEngineOptions(IShaderPack shaderPack, String[] programNames, List<Integer> listDimensions, CallbackInfoReturnable<ShaderOption[]> cir, Map<String, ShaderOption> optionMap) {
        if (shaderPack instanceof OptiFineBridgedShaderpack) {
            try {
                List<String> programsStrings = new ArrayList<>();
                InputStream renderPassStream = shaderPack.getResourceAsStream("/renderpass.json");
                JsonNode node = JsonUtil.MAPPER.readTree(renderPassStream);
                renderPassStream.close();
                // The root is read as an array. An entry with groupName holds a passes array whose
                // items each carry a shaders object; any other entry carries a shaders object
                // directly. For example,
                // [{"shaders":{"vertex":"a.vsh","fragment":"a.fsh"}},{"groupName":"g","passes":[{"shaders":{"fragment":"b.fsh"}}]}]
                // yields a.vsh, a.fsh and b.fsh, in that order.
                for (int i = 0; i < node.size(); i++) {
                    JsonNode subNode = node.get(i);
                    if (subNode.has("groupName")) {
                        JsonNode passListNode = subNode.get("passes");
                        if (passListNode != null) {
                            for (int j = 0; j < passListNode.size(); j++) {
                                JsonNode shaders = passListNode.get(j).get("shaders");
                                if (shaders != null) {
                                    Iterator<String> fields = shaders.fieldNames();
                                    while (fields.hasNext()) {
                                        // Only the values of the shaders object are kept as paths.
                                        // Its keys are ignored.
                                        programsStrings.add(shaders.get(fields.next()).asText());
                                    }
                                }
                            }
                        }
                    } else {
                        JsonNode shaders = subNode.get("shaders");
                        if (shaders != null) {
                            Iterator<String> fields = shaders.fieldNames();
                            while (fields.hasNext()) {
                                programsStrings.add(shaders.get(fields.next()).asText());
                            }
                        }
                    }
                }
                // Collection starts only after the whole file has been parsed, so a read or parse
                // error adds no options from this file.
                for (String shaderPath : programsStrings) {
                    collectShaderOptions(shaderPack, shaderPath, optionMap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
