/*
 * Keeps config.json files and build-script entry-model lists in step when modules are renamed in
 * the IDE. modulesRenamed writes the new name into the module's config.json and reads it back to
 * confirm the change. For a module whose config.json type is entry, it then visits every module in
 * the project and replaces the old name with the new one in each build model's comma-separated
 * entry-model list. Build-model edits go through ProjectBuildModelProxy and OhosModelFacade and
 * are saved per module with applyChanges.
 */
package com.huawei.tools.idea.gradle.project.module;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.huawei.common.ModuleUtil;
import com.huawei.gradle.dsl.GradleBuildModelProxy;
import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.util.Function;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ChangeConfigFileModuleListener implements ModuleListener {
    private static final Logger LOG = Logger.getInstance(ChangeConfigFileModuleListener.class);

    private static final String SEPARATOR = ",";

    /**
     * modulesRenamed回调里，当修改module名字时，直接同步修改config.json文件
     *
     * @param project
     *            Project
     * @param modules
     *            重命名的module列表
     * @param oldNameProvider
     *            旧的模块名字的提供者
     */
    @Override
    public void modulesRenamed(Project project, List<Module> modules, Function<Module, String> oldNameProvider) {
        // A missing argument drops the whole batch silently. Problems with a single module are
        // logged and skipped so the remaining modules are still processed.
        if (project == null || modules == null || oldNameProvider == null) {
            return;
        }

        for (Module module : modules) {
            if (module == null) {
                LOG.error("An exception occurred when the module name in the config.json file was duplicated.");
                continue;
            }
            String path = ModuleUtil.getModulePath(module);
            if (StringUtils.isEmpty(path)) {
                LOG.error("An exception occurred when the module name in the config.json file was duplicated.");
                continue;
            }
            String newName = module.getName();
            if (StringUtils.isEmpty(newName)) {
                LOG.error("An exception occurred when the module name in the config.json file was duplicated.");
                continue;
            }

            File configJsonFile = ConfigJsonManager.getConfigJsonFile(path);
            ConfigJsonManager.INSTANCE.updateJson(configJsonFile, configJson -> {
                configJson.changeModuleName(newName);
            });

            // Reading the name back confirms the update reached the file; if it differs, the
            // entry-model rewrite is skipped for this module.
            if (!newName.equals(ConfigJsonManager.INSTANCE.getModuleName(configJsonFile))) {
                LOG.error("An exception occurred when the module name in the config.json file was duplicated.");
                continue;
            }

            String moduleType = ConfigJsonManager.INSTANCE.getModuleType(configJsonFile);
            // The comparison ignores case, so a type of ENTRY or Entry also triggers the rewrite.
            if ("entry".equalsIgnoreCase(moduleType)) {
                // oldNameProvider gives the name the module had before this rename, which is the
                // token searched for in entry-model lists.
                resetEntryModels(project, newName, oldNameProvider.fun(module));
            }
        }
    }

    private void resetEntryModels(Project project, String newName, String oldName) {
        ProjectBuildModelProxy proxy = ProjectBuildModelProxy.getProjectBuildModelProxy(project);
        // Every module is visited, not just the renamed one, because any module's build file may
        // list the entry module.
        Arrays.stream(ModuleManager.getInstance(project).getModules())
            .forEach(module -> resetEntryModel(proxy, module, newName, oldName));
    }

    private void resetEntryModel(ProjectBuildModelProxy proxy, Module module, String newName, String oldName) {
        GradleBuildModel buildModel = proxy.getModuleBuildModel(module);
        GradleBuildModelProxy buildModelProxy = GradleBuildModelProxy.getGradleBuildModelProxy(buildModel);
        // Modules whose build model cannot be wrapped are skipped.
        if (buildModelProxy == null) {
            return;
        }

        OhosModelFacade facade = OhosModelFacade.get(buildModelProxy);
        String entryModels = facade.getEntryModels();
        // Nothing is written for modules that have no entry models set.
        if (StringUtils.isEmpty(entryModels)) {
            return;
        }

        String newEntryModels = replace(entryModels, newName, oldName);
        facade.setEntryModels(newEntryModels);
        buildModelProxy.applyChanges();
    }

    private String replace(String entryModels, String newName, String oldName) {
        // Example: with entryModels "a,old,b", oldName "old" and newName "new", the array becomes
        // [a, new, b] and the join gives "a,new,b".
        String[] array = entryModels.split(SEPARATOR);
        if (array == null || array.length == 0) {
            return entryModels;
        }
        for (int i = 0; i < array.length; i++) {
            String name = array[i];
            if (StringUtils.isEmpty(name)) {
                continue;
            }
            // Matching is exact, so a token with spaces around it, as in "a, old", is not
            // replaced.
            if (name.equals(oldName)) {
                array[i] = newName;
            }
        }
        // split drops trailing empty tokens, so "a,old," comes back as "a,new".
        return StringUtils.join(array, SEPARATOR);
    }
}
