/*
 * Extends OptiFine's option scanning so that packs wrapped as OptiFineBridgedShaderpack also
 * contribute options from the shader files listed in their /renderpass.json. The injection runs
 * right after parseShaderPackOptions has called the four-argument collectShaderOptions. It takes
 * the options map as a captured local and feeds each listed path into the three-argument overload,
 * which adds to that same map. Other pack types pass through untouched.
 */
package graphics.continuum.fabric1204.mixin.patches;

import com.fasterxml.jackson.databind.JsonNode;

import graphics.continuum.data.JsonUtil;
import graphics.continuum.fabric1204.optifine.OptiFineBridgedShaderpack;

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
@Mixin(targets = "net.optifine.shaders.config.ShaderPackParser")
public abstract class ShaderPackParserMixin {

    /**
     * This is a shadow stub: at runtime, calls reach ShaderPackParser's own private method, so the
     * empty body never runs.
     */
    @Shadow(remap = false) private static void collectShaderOptions(IShaderPack sp, String path, Map<String, ShaderOption> mapOptions) {}

    /**
     * Under CAPTURE_FAILHARD, the mixin fails when it is applied unless the first local after the
     * target's arguments is a Map matching mapOptions.
     */
    @Inject(method = "Lnet/optifine/shaders/config/ShaderPackParser;parseShaderPackOptions(Lnet/optifine/shaders/IShaderPack;[Ljava/lang/String;Ljava/util/List;)[Lnet/optifine/shaders/config/ShaderOption;", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/config/ShaderPackParser;collectShaderOptions(Lnet/optifine/shaders/IShaderPack;Ljava/lang/String;[Ljava/lang/String;Ljava/util/Map;)V", shift = At.Shift.AFTER, remap = false), locals = LocalCapture.CAPTURE_FAILHARD, remap = false)
    @Dynamic
    private static void parseFocalEngineOptions(IShaderPack shaderPack, String[] programNames, List<Integer> listDimensions, CallbackInfoReturnable<ShaderOption[]> cir, Map<String, ShaderOption> mapOptions) {
        if(shaderPack instanceof OptiFineBridgedShaderpack) {
            try {
                List<String> shaderPaths = new ArrayList<>();
                InputStream in = shaderPack.getResourceAsStream("/renderpass.json");
                JsonNode node = JsonUtil.MAPPER.readTree(in);
                in.close();

                // An entry with groupName contributes the shaders of each of its passes; any other
                // entry contributes its own shaders object. For example,
                // {"groupName":"g","passes":[{"shaders":{"vertex":"a.vsh","fragment":"a.fsh"}}]}
                // followed by {"shaders":{"fragment":"b.fsh"}} yields a.vsh, a.fsh, b.fsh in that
                // order.
                for(int i = 0; i < node.size(); i++) {
                    JsonNode sub = node.get(i);
                    if(sub.has("groupName")) {
                        JsonNode passes = sub.get("passes");
                        if(passes != null) {
                            for(int j = 0; j < passes.size(); j++) {
                                JsonNode shaders = passes.get(j).get("shaders");
                                if(shaders != null) {
                                    // Only the values of the shaders object are kept, as text; the
                                    // keys are discarded.
                                    Iterator<String> keys = shaders.fieldNames();
                                    while(keys.hasNext())
                                        shaderPaths.add(shaders.get(keys.next()).asText());
                                }
                            }
                        }
                    }else {
                        JsonNode shaders = sub.get("shaders");
                        if(shaders != null) {
                            Iterator<String> keys = shaders.fieldNames();
                            while(keys.hasNext())
                                shaderPaths.add(shaders.get(keys.next()).asText());
                        }
                    }
                }

                // All paths are gathered before any option is read, so a failure while reading the
                // JSON is caught below after adding no options.
                for(String path : shaderPaths) {
                    collectShaderOptions(shaderPack, path, mapOptions);
                }

            }catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

}
