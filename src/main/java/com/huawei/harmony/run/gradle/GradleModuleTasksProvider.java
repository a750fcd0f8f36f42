/*
 * Turns a run configuration into the Gradle assemble tasks that must run before launch, all keyed
 * by the project's base directory. The constructor takes the project from the first module given.
 * getTasksFor builds either the configuration's own module or, for multi-HAP deployment or
 * cross-process launch, every module DebuggerUtils accepts. It adds one ':module:task' entry per
 * module, built from the assemble task name in that module's facet.
 */
package com.huawei.harmony.run.gradle;

import com.android.tools.idea.Projects;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.tasks.HarmonyLaunchTasksProvider;
import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class GradleModuleTasksProvider {
    @NotNull
    private final Module[] myModules;

    @NotNull
    private final Project myProject;

    /**
     * Build instance of ModuleTasksProvider for specified modules
     *
     * @param modules array of modules
     */
    GradleModuleTasksProvider(Module[] modules) {
        myModules = modules;
        // An empty array is rejected here because the project is read from element zero on the
        // next line.
        if (myModules.length == 0) {
            throw new IllegalArgumentException("No module provided");
        }
        myProject = myModules[0].getProject();
    }

    /**
     * Return Gradle tasks to execute for running
     *
     * @param configuration the run configuration wrapper
     * @return Multimap from root project directories to task names ready to feed into Gradle tooling API
     */
    public ListMultimap<Path, String> getTasksFor(HarmonyLaunchTasksProvider.RunConfigurationWrapper configuration) {
        File projectPath = Projects.getBaseDirPath(myProject);
        // LinkedHashMultimap keeps insertion order and drops a repeated path/task pair, so
        // identical task strings appear once; it is copied into an ArrayListMultimap on return.
        LinkedHashMultimap<Path, String> tasks = LinkedHashMultimap.create();
        String rootProjectPath = projectPath.getPath();
        Path keyPath = Paths.get(rootProjectPath);
        boolean isDeployMultiHap = configuration.getIsDeployMultiHap();
        boolean isCrossProcess = LaunchAppConfiguration.getInstance().isCrossProcess();
        String task = null;
        List<Module> modules = new ArrayList<>();
        // Without multi-HAP deployment and cross-process launch, only the configuration's own
        // module is built; if that module is unset, an empty map is returned.
        if (!isDeployMultiHap && !isCrossProcess) {
            Module module = configuration.getConfigurationModule().getModule();
            if (module != null) {
                modules.add(module);
            } else {
                return ArrayListMultimap.create(tasks);
            }
        } else {
            modules = DebuggerUtils.getAcceptedModules(myProject);
        }
        for (Module module : modules) {
            HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
            // A module without a HarmonyFacet ends the loop at once, returning only the tasks
            // gathered for modules before it.
            if (harmonyFacet == null) {
                return ArrayListMultimap.create(tasks);
            }

            String taskName = harmonyFacet.getFacetProperties().ASSEMBLE_TASK_NAME;
            // For a module named entry whose facet names assembleDebug, this yields
            // ':entry:assembleDebug'; every task shares the single root-path key.
            task = String.format(Locale.ENGLISH, ":%s:%s", module.getName(), taskName);
            tasks.put(keyPath, task);
        }
        return ArrayListMultimap.create(tasks);
    }
}
