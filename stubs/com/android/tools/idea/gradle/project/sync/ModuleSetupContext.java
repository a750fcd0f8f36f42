// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync;

import com.android.tools.idea.gradle.project.sync.setup.module.ModuleFinder;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;

/** What a module's setup steps work on. */
public class ModuleSetupContext {
    private final Module module;
    private final IdeModifiableModelsProvider ideModelsProvider;
    private final ModuleFinder moduleFinder;

    ModuleSetupContext(Module module, IdeModifiableModelsProvider ideModelsProvider) {
        this.module = module;
        this.ideModelsProvider = ideModelsProvider;
        this.moduleFinder = new ModuleFinder(ideModelsProvider.getModules());
    }

    public Module getModule() {
        return module;
    }

    public IdeModifiableModelsProvider getIdeModelsProvider() {
        return ideModelsProvider;
    }

    public ModifiableRootModel getModifiableRootModel() {
        return ideModelsProvider.getModifiableRootModel(module);
    }

    public ModuleFinder getModuleFinder() {
        return moduleFinder;
    }

    public static class Factory {
        public ModuleSetupContext create(Module module, IdeModifiableModelsProvider ideModelsProvider) {
            return new ModuleSetupContext(module, ideModelsProvider);
        }
    }
}
