/*
 * Runs after a sync for the imported OhosModule data nodes and sets up the IDE modules they belong
 * to. It first builds a map from module name to OhosModule. The name comes from the IDE module
 * that matches the node's parent ModuleData, so a renamed module still matches. It then walks
 * every module the models provider holds and passes each matched one, wrapped in a fresh setup
 * context, to the module setup object. The setup object and the context factory are fixed at
 * construction. The public constructor makes default ones, and the package-private one lets other
 * instances be passed in.
 */
package com.huawei.tools.idea.gradle.project.sync.idea.data.service;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.google.common.annotations.VisibleForTesting;
import com.huawei.tools.idea.gradle.project.sync.idea.data.model.OhosModule;
import com.huawei.tools.idea.gradle.project.sync.setup.module.idea.OhosModuleSetup;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.externalSystem.util.Order;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Imports module level {@link OhosModule} data and sets up the matching IDE modules.
 */
@Order(-2147483638)
public class HarmonyModuleDataService extends AbstractProjectDataService<OhosModule, Void> {
  /**
   * Does the per-module setup work; importData calls it once for each matched IDE module.
   */
  @NotNull private final OhosModuleSetup myModuleSetup;
  /**
   * Builds the context given to the setup object, tying a module to the models provider used for
   * the current import.
   */
  @NotNull private final ModuleSetupContext.Factory myModuleSetupContextFactory;

  public HarmonyModuleDataService() {
    // Default wiring used when the platform creates the service, with new setup and factory
    // instances.
    this(new OhosModuleSetup(), new ModuleSetupContext.Factory());
  }

  @VisibleForTesting
  HarmonyModuleDataService(@NotNull OhosModuleSetup moduleSetup, ModuleSetupContext.Factory moduleSetupContextFactory) {
    myModuleSetup = moduleSetup;
    myModuleSetupContextFactory = moduleSetupContextFactory;
  }

  @NotNull
  @Override
  public Key<OhosModule> getTargetDataKey() {
    // Only data nodes stored under this key are routed to importData.
    return OhosModule.KEY;
  }

  /**
   * Do post-sync module setup for every project module that has imported data.
   */
  @Override
  public void importData(@NotNull Collection<DataNode<OhosModule>> toImport,
                         @Nullable ProjectData projectData,
                         @NotNull Project project,
                         @NotNull IdeModifiableModelsProvider modelsProvider) {

    // A null collection throws here, and an empty one returns before the models provider is
    // queried.
    Objects.requireNonNull(toImport, "toImport should not be null");
    if (toImport.isEmpty()) {
      return;
    }
    // Keyed by the module name; if two nodes resolve to the same name, the later put replaces the
    // earlier OhosModule.
    Map<String, OhosModule> moduleNameSet = new HashMap<>();

    // getting module names from the IDE modules, in cases when module was renamed
    for (DataNode<OhosModule> dataNode : toImport) {
      OhosModule ohosModule = dataNode.getData();
      String ohosModuleName = ohosModule.getName();

      // The IDE module can only be looked up through a parent node holding ModuleData; without
      // one, the OhosModule's own name is the key.
      if (dataNode.getParent() != null && dataNode.getParent().getData() instanceof ModuleData) {
        ModuleData moduleData = (ModuleData)dataNode.getParent().getData();

        Module module = modelsProvider.findIdeModule(moduleData);
        // Example: data named "entry" whose IDE module was renamed to "entry1" is stored under
        // "entry1", so the walk below matches it.
        if (module != null && !module.getName().equals(ohosModuleName)) {
          ohosModuleName = module.getName();
        }
      }
      moduleNameSet.put(ohosModuleName, ohosModule);
    }

    // Acquiring all available modules in project.
    Module[] modules = modelsProvider.getModules();

    // Iterating the provider's modules, not the map, means map entries with no IDE module of that
    // name are silently skipped.
    for (Module module : modules) {
      // modelsProvider stores all modules, not only those that sync have imported / updated
      if (moduleNameSet.containsKey(module.getName())) {
        OhosModule ohosModule = moduleNameSet.getOrDefault(module.getName(), null);
        if (ohosModule != null) {
          // Each module gets its own context built on the same models provider, so the setup
          // writes into the models of this import.
          ModuleSetupContext context = myModuleSetupContextFactory.create(module, modelsProvider);
          myModuleSetup.setUpModule(context, ohosModule);
        }
      }
    }
  }
}
