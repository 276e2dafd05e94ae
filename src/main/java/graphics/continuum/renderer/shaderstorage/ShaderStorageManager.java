/*
 * Loads shader storage buffer descriptions from the shaderpack's storageObjects.json and creates
 * one GPU buffer per entry, keyed by its name. Entries with the same name replace earlier ones,
 * and the earlier buffer is destroyed. updateAll re-creates buffers whose size inputs have
 * changed. destroy frees every buffer and empties the map. Binding to a program does not use this
 * map: it goes through the program's reflected shader storage resources.
 */
package graphics.continuum.renderer.shaderstorage;

import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.shaderstorage.ShaderStorageInfo;
import graphics.continuum.renderer.renderpass.program.Program;
import graphics.continuum.renderer.renderpass.program.ProgramResourceInterface;
import graphics.continuum.shaderpack.ShaderpackManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Map;

/**
 * A manager class that manages all shader storage objects. Has many helper methods to make
 * accessing, initializing and binding shader storage objects faster and reduce the amount of code
 * written.
 *
 */
public class ShaderStorageManager {

    /**
     * Keyed by ShaderStorageInfo name, so a map key holds at most one live buffer.
     */
    private final Map<String, ShaderStorageObject> STORAGE_OBJECTS;

    /*
     * Init
     */

    public ShaderStorageManager(ShaderpackManager shaderpackManager) throws InvalidPropertiesFormatException {
        this.STORAGE_OBJECTS = new HashMap<>();
        // The map must be assigned before init, because init fills it through newStorageObject.
        init(shaderpackManager);
    }

    /**
     * Adds to the current map without clearing it, so calling it again only replaces entries whose
     * names match.
     */
    public void init(ShaderpackManager shaderpackManager) throws InvalidPropertiesFormatException {
        try {
            List<ShaderStorageInfo> shaderStorageInfos = JsonUtil.MAPPER
                    .readValue(shaderpackManager.getShaderpackResourceString("/storageObjects.json"),
                            JsonUtil.MAPPER.getTypeFactory().constructCollectionType(List.class, ShaderStorageInfo.class));
            shaderStorageInfos.forEach(this::newStorageObject);
        } catch (IOException e) {
            // Any read or parse failure ends up here, and the IOException cause is not attached.
            throw new InvalidPropertiesFormatException("Failed to parse 'storageObjects.json'.");
        }
    }

    /*
     * Binding
     */

    public void bindShaderStorageObjects(Program program) {

        // Binding comes from what the program itself reports as active, so buffers in this manager
        // that the program does not use are never bound.
        program.getProgramResourceInterface().getActiveShaderStorageResources()
                .forEach(ProgramResourceInterface.ActiveShaderStorageResource::bind);
    }

    /*
     * Destruction
     */

    public void destroy() {
        // Each GL buffer is freed before the map is cleared, otherwise the buffers would be
        // unreachable.
        STORAGE_OBJECTS.values().forEach(ShaderStorageObject::destroy);
        STORAGE_OBJECTS.clear();
    }

    /*
     * Storage Object Creation and Updating
     */

    public void newStorageObject(ShaderStorageInfo shaderStorageInfo) {
        // Building the ShaderStorageObject allocates its GL buffer at once, and put returns any
        // previous object stored under that name.
        ShaderStorageObject replaced = STORAGE_OBJECTS.put(shaderStorageInfo.getName(), new ShaderStorageObject(shaderStorageInfo));
        if (replaced != null) replaced.destroy();
    }

    public ShaderStorageObject getStorageObject(String name) {
        return STORAGE_OBJECTS.get(name);
    }

    public Map<String, ShaderStorageObject> getAllStorageObjects() {
        // The live map is returned, so changes made by a caller affect this manager directly.
        return STORAGE_OBJECTS;
    }

    public void updateAll() {

        for (ShaderStorageObject storageObject : STORAGE_OBJECTS.values()) {
            // init deletes the old buffer and allocates a new one at the current window size or
            // with the current handle values.
            if (storageObject.requiresUpdate())
                storageObject.init();
        }
    }
}
