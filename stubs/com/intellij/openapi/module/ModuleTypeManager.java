// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;

/** The module types that plug-ins register (extension point moduleType), known by their ids. */
public class ModuleTypeManager {
    private static final ModuleTypeManager INSTANCE = new ModuleTypeManager();

    public static ModuleTypeManager getInstance() {
        return INSTANCE;
    }

    /** The registered type with the id; null where no type has it. */
    public ModuleType<?> findByID(String moduleTypeId) {
        for (Object type : ExtensionsAreaImpl.getInstances("com.intellij.moduleType")) {
            if (type instanceof ModuleType && ((ModuleType<?>) type).getId().equals(moduleTypeId)) {
                return (ModuleType<?>) type;
            }
        }
        return null;
    }
}
