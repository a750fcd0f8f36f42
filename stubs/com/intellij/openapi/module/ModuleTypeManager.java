// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The module types known by their ids. */
public class ModuleTypeManager {
    private static final ModuleTypeManager INSTANCE = new ModuleTypeManager();

    private final Map<String, ModuleType<?>> types = new ConcurrentHashMap<>();

    public static ModuleTypeManager getInstance() {
        return INSTANCE;
    }

    public void registerModuleType(ModuleType<?> type) {
        types.put(type.getId(), type);
    }

    /** The type with the id; null where no type has it. */
    public ModuleType<?> findByID(String moduleTypeId) {
        return moduleTypeId == null ? null : types.get(moduleTypeId);
    }
}
