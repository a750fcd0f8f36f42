/*
 * A per-module service that creates its framework and local resource managers lazily on first
 * request. The framework manager is built once and reused. The local manager is also rebuilt
 * whenever the project reports itself disposed.
 */
package com.huawei.deveco.res.rrm;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * @Desription: Manager local resource(app dir) and
 * sdk resource files of a module
 */
public class ModuleResourceManager {
    private final Module myModule;
    private LocalResourceManager myLocalResourceManager;
    private FrameworkResourceManager myFrameworkResourceManager;

    private ModuleResourceManager(@NotNull Module module) {
        myModule = module;
    }

    public static ModuleResourceManager getInstance(Module module) {
        // Fetched from the module's service container instead of being constructed directly.
        return module.getService(ModuleResourceManager.class);
    }

    public FrameworkResourceManager getResourceManager() {
        if (myFrameworkResourceManager == null) {
            myFrameworkResourceManager = new FrameworkResourceManager(myModule.getProject());
        }
        return myFrameworkResourceManager;
    }

    public LocalResourceManager getLocalResourceManager() {
        // After disposal, every call builds a new local manager rather than returning the cached
        // one.
        if (myLocalResourceManager == null || myModule.getProject().isDisposed()) {
            myLocalResourceManager = new LocalResourceManager(myModule);
        }
        return myLocalResourceManager;
    }
}
