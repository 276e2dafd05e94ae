/*
 * Adapts a FocalShaderpackBase to OptiFine's IShaderPack interface by forwarding the name,
 * resource reads, directory checks and closing to the wrapped pack. The static factory looks a
 * pack up by name in the engine's shaderpack manager and returns null instead of an adapter when
 * the manager has no such pack.
 */
package graphics.continuum.fabric120.optifine;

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
        return this.bridged;
    }

    @Override
    public String getName() {
        return bridged.getName();
    }

    @Override
    public InputStream getResourceAsStream(String path) {
        return bridged.getData(path);
    }

    public boolean hasDirectory(String path) {
        return bridged.hasDataFolder(path);
    }

    /**
     * Closing the adapter disposes the wrapped pack itself, so getBridged callers share that
     * disposal.
     */
    public void close() {
        bridged.dispose();
    }

    public static IShaderPack getOptiFineBridge(String name) {
        FocalShaderpackBase pack = FocalEngineCore.getInstance().getShaderpackManager().getPack(name);
        return pack != null ? new OptiFineBridgedShaderpack(pack) : null;
    }

}
