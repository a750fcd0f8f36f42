/*
 * Applies HarmonyModuleModelSetup to each IDE module that has a HarmonyModuleModel during Gradle
 * sync data import. Models are matched to modules by module name through a map the base class
 * supplies. Each matched module gets its own ModuleSetupContext built from the models provider,
 * and modules with no model are left untouched.
 */
package com.huawei.harmony.project.service;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.android.tools.idea.gradle.project.sync.idea.data.service.ModuleModelDataService;
import com.huawei.harmony.project.common.HarmonyProjectKeys;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.setup.HarmonyModuleModelSetup;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HarmonyModuleModelService extends ModuleModelDataService<HarmonyModuleModel> {
    @NotNull
    private final HarmonyModuleModelSetup myModuleSetup;

    /**
     * Builds one context for each module being set up.
     */
    @NotNull private final ModuleSetupContext.Factory myModuleSetupContextFactory;

    /**
     * Wires in the default setup and a default context factory. The second constructor lets both
     * be supplied.
     */
    public HarmonyModuleModelService() {
        this(new HarmonyModuleModelSetup(), new ModuleSetupContext.Factory());
    }

    public HarmonyModuleModelService(@NotNull HarmonyModuleModelSetup myModuleSetup, @NotNull ModuleSetupContext.Factory moduleSetupContextFactory) {
        this.myModuleSetup = myModuleSetup;
        myModuleSetupContextFactory = moduleSetupContextFactory;
    }

    @NotNull
    @Override
    public Key<HarmonyModuleModel> getTargetDataKey() {
        // The platform uses this key to route HARMONY_MODULE_MODEL data nodes to this service.
        return HarmonyProjectKeys.HARMONY_MODULE_MODEL;
    }

    @Override
    protected void importData(@NotNull Collection<DataNode<HarmonyModuleModel>> toImport,
                              @NotNull Project project,
                              @NotNull IdeModifiableModelsProvider modelsProvider,
                              @NotNull Map<String, HarmonyModuleModel> modelsByModuleName) {
        // The loop walks the provider's modules rather than the map, so a model whose name matches
        // no module is skipped.
        for (Module module : modelsProvider.getModules()) {
            HarmonyModuleModel harmonyModuleModel = modelsByModuleName.get(module.getName());
            if (harmonyModuleModel != null) {
                // A fresh context for each module ties the setup to that module and the same
                // modifiable models provider.
                ModuleSetupContext context = myModuleSetupContextFactory.create(module, modelsProvider);
                myModuleSetup.setUpModule(context, harmonyModuleModel);
            }
        }

    }
}
