/*
 * Adapts a FocalShaderpackBase to OptiFine's IShaderPack by forwarding name, resource streams,
 * directory checks and close to the wrapped pack. getOptiFineBridge builds the adapter by looking
 * up a pack name in FocalEngineCore's shaderpack manager.
 */
package graphics.continuum.forge120.optifine;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.shaderpack.FocalShaderpackBase;

import java.io.InputStream;

import net.optifine.shaders.IShaderPack;

public class OptiFineBridgedShaderpack implements IShaderPack {
    private final FocalShaderpackBase bridged;

    public OptiFineBridgedShaderpack(FocalShaderpackBase bridged) {
        this.bridged = bridged;
    }

    public FocalShaderpackBase getBridged() {
        return bridged;
    }

    @Override
    public String getName() {
        return bridged.getName();
    }

    @Override
    public InputStream getResourceAsStream(String s) {
        return bridged.getData(s);
    }

    public boolean hasDirectory(String s) {
        return bridged.hasDataFolder(s);
    }

    /**
     * Closing the adapter disposes the wrapped pack itself, not just this wrapper.
     */
    public void close() {
        bridged.dispose();
    }

    /**
     * Returns null rather than an adapter when the manager has no pack under that name.
     */
    public static IShaderPack getOptiFineBridge(String packName) {
        FocalShaderpackBase pack = FocalEngineCore.getInstance().getShaderpackManager().getPack(packName);
        return (pack != null) ? new OptiFineBridgedShaderpack(pack) : null;
    }
}
