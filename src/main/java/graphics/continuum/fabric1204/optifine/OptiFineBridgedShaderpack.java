/*
 * Adapts a FocalShaderpackBase to OptiFine's IShaderPack interface so OptiFine can read a pack
 * that the engine's own shaderpack manager loaded. Each IShaderPack call is forwarded to the
 * wrapped pack: the name, resource streams, directory checks and closing. The static factory is
 * the entry point; it looks the pack up by name and wraps it.
 */
package graphics.continuum.fabric1204.optifine;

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

    /**
     * Answers from the wrapped pack's data folders, using the same path string OptiFine asks for.
     */
    public boolean hasDirectory(String path) {
        return bridged.hasDataFolder(path);
    }

    /**
     * Closing the wrapper calls dispose on the wrapped pack, so the wrapper should not be closed
     * while the engine still uses that pack.
     */
    public void close() {
        bridged.dispose();
    }

    /**
     * Returns null rather than an empty wrapper when the manager has no pack under this name, so
     * callers must check for null.
     */
    public static IShaderPack getOptiFineBridge(String name) {
        FocalShaderpackBase pack = FocalEngineCore.getInstance().getShaderpackManager().getPack(name);
        return pack != null ? new OptiFineBridgedShaderpack(pack) : null;
    }
}
