/*
 * Extends OptiFine's shader option parsing for packs bridged from this engine. Right after
 * parseShaderPackOptions has collected options from its program names, the hook reads
 * /renderpass.json from an OptiFineBridgedShaderpack, gathers every shader path it lists, and runs
 * collectShaderOptions on each so their options are added to the same option map. Packs of any
 * other type pass through unchanged.
 */
package graphics.continuum.forge1204.mixin.patches;

import graphics.continuum.data.JsonUtil;
import graphics.continuum.forge1204.optifine.OptiFineBridgedShaderpack;

import java.io.IOException;
import java.util.ArrayList;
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

@Mixin(targets = "net.optifine.shaders.config.ShaderPackParser")
@Pseudo
public abstract class ShaderPackParserMixin {
    /**
     * Shadow stub whose body never runs; calls reach ShaderPackParser's own static
     * collectShaderOptions taking a path and the option map.
     */
    @Shadow(remap = false)
    private static void collectShaderOptions(IShaderPack sp, String path, Map<String, ShaderOption> mapOptions) {}

    /**
     * CAPTURE_FAILHARD stops with an error if the target's locals cannot be captured here;
     * optionMap is taken from those locals, so options collected by this hook go into the map the
     * target method holds.
     */
    @Inject(
            at = @At(
                    value = "INVOKE",
                    shift = At.Shift.AFTER,
                    remap = false,
                    target = "Lnet/optifine/shaders/config/ShaderPackParser;collectShaderOptions(Lnet/optifine/shaders/IShaderPack;Ljava/lang/String;[Ljava/lang/String;Ljava/util/Map;)V"
            ),
            locals = LocalCapture.CAPTURE_FAILHARD,
            remap = false,
            method = "parseShaderPackOptions(Lnet/optifine/shaders/IShaderPack;[Ljava/lang/String;Ljava/util/List;)[Lnet/optifine/shaders/config/ShaderOption;"
    )
    @Dynamic
    private static void parseFocalEngineOptions(IShaderPack shaderPack, String[] programNames, List<Integer> listDimensions, CallbackInfoReturnable<ShaderOption[]> cir, Map<String, ShaderOption> optionMap) {
        if(shaderPack instanceof OptiFineBridgedShaderpack) {
            try {
                var shaderPaths = new ArrayList<String>();
                // The file is read from the pack root. If reading or parsing throws an
                // IOException, it is printed and no extra options are added, leaving the ones
                // already collected.
                var renderPassStream = shaderPack.getResourceAsStream("/renderpass.json");
                var node = JsonUtil.MAPPER.readTree(renderPassStream);
                renderPassStream.close();

                // The root is walked as an array of entries. An entry with groupName holds a
                // passes array whose elements may each have a shaders object; any other entry has
                // a shaders object directly. Every value of a shaders object is taken as a path
                // and its field names are unused; for example
                // {"shaders":{"vertex":"a.vsh","fragment":"a.fsh"}} adds a.vsh and a.fsh.
                for(int i = 0; i < node.size(); i++) {
                    var subNode = node.get(i);

                    if(subNode.has("groupName")) {
                        var passListNode = subNode.get("passes");
                        if(passListNode != null) {
                            for(int j = 0; j < passListNode.size(); j++) {
                                var shaders = passListNode.get(j).get("shaders");

                                if(shaders != null) {
                                    var fields = shaders.fieldNames();
                                    while(fields.hasNext()) {
                                        shaderPaths.add(shaders.get(fields.next()).asText());
                                    }
                                }
                            }
                        }
                    } else {
                        var shaders = subNode.get("shaders");

                        if(shaders != null) {
                            var fields = shaders.fieldNames();
                            while(fields.hasNext()) {
                                shaderPaths.add(shaders.get(fields.next()).asText());
                            }
                        }
                    }
                }

                // Paths are gathered first and parsed afterwards, in file order; a path listed
                // twice is passed to collectShaderOptions twice with the same map.
                for(var shaderPath : shaderPaths) {
                    collectShaderOptions(shaderPack, shaderPath, optionMap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
