/*
 * Adapts a FocalShaderpackBase to OptiFine's IShaderPack, forwarding name, resource, directory and
 * close calls to the wrapped pack. The static getOptiFineBridge looks up a pack by name in
 * FocalEngineCore's shaderpack manager and wraps it.
 */
package graphics.continuum.forge1204.optifine;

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
    public InputStream getResourceAsStream(String path) {
        return bridged.getData(path);
    }

    public boolean hasDirectory(String path) {
        return bridged.hasDataFolder(path);
    }

    public void close() {
        bridged.dispose();
    }

    public static IShaderPack getOptiFineBridge(String name) {
        FocalShaderpackBase pack = FocalEngineCore.getInstance().getShaderpackManager().getPack(name);

        // An unknown name gives null rather than a wrapper around a null pack, so the delegating
        // methods never act on a missing target.
        return pack != null ? new OptiFineBridgedShaderpack(pack) : null;
    }
}
