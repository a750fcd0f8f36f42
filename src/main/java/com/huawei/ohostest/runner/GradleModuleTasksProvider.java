/*
 * Turns IntelliJ modules into fully qualified Gradle task paths for a Harmony test run, with every
 * entry keyed by the project root path. The constructor fixes the module set and its project.
 * getTasksFor yields the assemble and OhosTest assemble tasks of one module. getUnitTestTasks
 * widens the modules through a compile scope and then merges their build tasks with the unit-test
 * tasks of the tested modules. Per-module task names come from findAndAddGradleBuildTasks, which
 * reads the Harmony or Java facet and joins each name to the module's Gradle path through addTasks
 * and createBuildTask. Tasks are collected in a LinkedHashMultimap, which drops duplicates and
 * keeps insertion order, and are then copied into an ArrayListMultimap.
 */
package com.huawei.ohostest.runner;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.android.tools.idea.gradle.util.BuildMode;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.harmony.project.gradle.model.IdeHarmonyArtifact;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.ohostest.utils.HarmonyTestType;
import com.huawei.ohostest.utils.OhosTestUtils;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradleModuleTasksProvider {
    private static final Logger LOG = Logger.getInstance(GradleModuleTasksProvider.class);

    @NotNull
    private final Project myProject;
    @NotNull private final Module[] myModules;

    /**
     * Rejects a null or empty array before reading modules[0], so later methods can rely on at
     * least one module and on myProject being that module's project.
     */
    GradleModuleTasksProvider(Module[] modules) {
        myModules = modules;
        if (myModules == null || myModules.length == 0) {
            throw new IllegalArgumentException("No modules provided");
        }

        myProject = modules[0].getProject();
    }

    public ListMultimap<Path, String> getTasksFor(Module module) {
        LinkedHashMultimap<Path, String> tasks = LinkedHashMultimap.create();

        // Every task is filed under the project root path; a null module, or one without a Harmony
        // facet, leaves the map empty.
        Path keyPath = Paths.get(OhosTestUtils.getProjectRootPath(myProject));
        if(null != module){
            HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
            if(null != harmonyFacet) {
                String buildVariant = harmonyFacet.getFacetProperties().SELECTED_BUILD_VARIANT;
                // Capitalizes the selected variant for use in task names, so "debug" becomes
                // "Debug"; the variant needs at least one character for substring(0, 1).
                String variant = buildVariant.substring(0, 1).toUpperCase(Locale.ENGLISH) + buildVariant.substring(1);
                // These paths use the module name rather than the Gradle project path, so module
                // "entry" with variant "Debug" gives ":entry:assembleDebug" and
                // ":entry:assembleDebugOhosTest".
                String assembleDebugTask = String.format(Locale.ENGLISH, ":%s:assemble%s", module.getName(), variant);
                String assembleDebugHarmonyOSTestTask = String.format(Locale.ENGLISH, ":%s:assemble%sOhosTest", module.getName(), variant);
                Set<String> moduleTasks = new LinkedHashSet<>();
                moduleTasks.add(assembleDebugTask);
                moduleTasks.add(assembleDebugHarmonyOSTestTask);
                tasks.putAll(keyPath, moduleTasks);
            }
        }

        // Copies into a ListMultimap to match the return type while keeping the linked map's
        // insertion order.
        return ArrayListMultimap.create(tasks);
    }

    /**
     * Returns the Gradle tasks which need to be performed in order to run unit tests. This returns the
     * task path, not just the task name.
     */
    @NotNull
    public ListMultimap<Path, String> getUnitTestTasks(@NotNull BuildMode buildMode) {
        // Collect the regular build tasks of all affected modules.
        Module[] affectedModules = getAffectedModules(myProject, myModules);
        // NONE collects only build tasks, without test compilation; the test tasks are added next,
        // for the tested modules alone.
        ListMultimap<Path, String> allTasks = findTasksToExecute(affectedModules, buildMode, HarmonyTestType.NONE);

        // Add the unit test tasks of the tested modules that are not already present.
        ListMultimap<Path, String> testedModulesTasks =
                findTasksToExecute(myModules, buildMode, HarmonyTestType.UNIT_TESTS);
        for (Map.Entry<Path, String> task : testedModulesTasks.entries()) {
            // The check covers the values under every key, so a task from the first pass is not
            // repeated. For example, if both passes return ":entry:generateDebugResources", only
            // ":entry:compileDebugTestJavaWithJavac" from the second pass is appended at the end.
            if (!allTasks.values().contains(task.getValue())) {
                allTasks.put(task.getKey(), task.getValue());
            }
        }

        return allTasks;
    }

    /**
     * Returns the modules that need to be built given the initial set of modules (see CompileScope#getAffectedModules)
     */
    @NotNull
    private static Module[] getAffectedModules(@NotNull Project project, @NotNull Module[] modules) {
        CompilerManager compilerManager = CompilerManager.getInstance(project);
        // The scope's affected modules can differ from the given array, and it is this result, not
        // the input, that decides which build tasks are collected.
        CompileScope scope = compilerManager.createModulesCompileScope(modules, true, true);
        Module[] affectedModules = scope.getAffectedModules();

        return affectedModules;
    }

    /**
     * Gathers each module's tasks under the project root key and returns them as one ordered list
     * per key, with no duplicates.
     */
    private ListMultimap<Path, String> findTasksToExecute(@NotNull Module[] modules,
                                                                 @NotNull BuildMode buildMode,
                                                                 @NotNull HarmonyTestType testType) {
        // Map from project path to the list of GradleBuildTasks to be executed.
        LinkedHashMultimap<Path, String> tasks = LinkedHashMultimap.create();
        if (modules != null && modules.length != 0) {
            for (Module module : modules) {
                // Try to find a Gradle task for this module.
                Set<String> moduleTasks = new LinkedHashSet<>();
                findAndAddGradleBuildTasks(module, buildMode, moduleTasks, testType);
                Path keyPath = Paths.get(OhosTestUtils.getProjectRootPath(myProject));
                // Appending the earlier tasks after this module's own tasks puts the newest module
                // first. For modules A then B, the list goes from [A1, A2] to [B1, A1, A2], and a
                // task both modules produce stays in B's part.
                moduleTasks.addAll(tasks.get(keyPath));
                // The old entries must be removed before putAll; otherwise the linked multimap
                // keeps them at their earlier positions and the reordering has no effect.
                tasks.removeAll(keyPath);
                tasks.putAll(keyPath, moduleTasks);
            }
        }
        // An empty result is only logged, and the caller still receives an empty multimap.
        if (tasks.isEmpty()) {
            String format = "Unable to find Gradle tasks for project '%1$s' using BuildMode %2$s";
            LOG.info(String.format(Locale.ENGLISH, format, modules[0].getProject().getName(), buildMode.name()));
        }

        return ArrayListMultimap.create(tasks);
    }

    private void findAndAddGradleBuildTasks(@NotNull Module module,
                                            @NotNull BuildMode buildMode,
                                            @NotNull Set<String> tasks,
                                            @NotNull HarmonyTestType testType) {
        // A module without a Gradle facet, or with an empty Gradle path, adds nothing to the set.
        GradleFacet gradleFacet = GradleFacet.getInstance(module);
        if(null == gradleFacet) {
            return;
        }

        String gradlePath = gradleFacet.getConfiguration().GRADLE_PROJECT_PATH;
        if (StringUtil.isEmpty(gradlePath)) {
            String msg =
                    String.format(Locale.ENGLISH, "Module '%1$s' does not have a Gradle path. It is likely that this " +
                    "module was manually added by the user.", module.getName());
            LOG.info(msg);
            return;
        }

        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        // A Harmony facet without a module model also adds nothing, and the Java facet branch is
        // not tried in that case.
        if(harmonyFacet != null) {
            HarmonyModuleModel androidModel = harmonyFacet.getHarmonyModuleModel();
            if(androidModel != null) {
                String buildVariant = harmonyFacet.getFacetProperties().SELECTED_BUILD_VARIANT;
                // Uses the same capitalization as getTasksFor, so "release" produces names such as
                // "compileReleaseTestJavaWithJavac".
                String variant = buildVariant.substring(0, 1).toUpperCase(Locale.ENGLISH) + buildVariant.substring(1);

                if (testType == HarmonyTestType.UNIT_TESTS) {
                    // For unit tests, also compile the test sources of the selected variant.
                    String testJavacTask = String.format(Locale.ENGLISH, "compile%sTestJavaWithJavac", variant);
                    addTasks(tasks, gradlePath, testJavacTask);
                }

                // Generate the resources of the selected variant.
                IdeHarmonyArtifact testArtifact = androidModel.getSelectedVariant().getMainHarmonyArtifacts();
                // The resource task name comes from the selected variant's main artifact; addTasks
                // skips it if it is null or empty.
                addTasks(tasks, gradlePath, testArtifact.getGenerateResourcesTaskName());

                // "har" modules get only the resource task, plus the test compile task for unit
                // tests, and skip the Java resource merge.
                if(!harmonyFacet.getFacetProperties().MODULE_TYPE.equals("har")) {
                    // For modules other than har, also run the merge<Variant>JavaResource task.
                    String javaResourceTask = String.format(Locale.ENGLISH, "merge%sJavaResource", variant);
                    addTasks(tasks, gradlePath, javaResourceTask);
                }
            }
        } else {
            JavaFacet javaFacet = JavaFacet.getInstance(module);
            // Only buildable Java modules contribute. The task name depends on the build mode, and
            // addTasks skips a null or empty name.
            if (javaFacet != null && javaFacet.getConfiguration().BUILDABLE) {
                // Find the Gradle task for this Java module.
                String gradleTaskName = javaFacet.getGradleTaskName(buildMode);
                addTasks(tasks, gradlePath, gradleTaskName);

                if (testType == HarmonyTestType.UNIT_TESTS) {
                    // The testClasses task assembles the test classes.
                    addTasks(tasks, gradlePath, "testClasses");
                }
            }
        }
    }

    /**
     * Creates the full path of the given Task
     *
     * @param gradleProjectPath path of the project in gradle
     * @param taskName name of the task
     * @return fully qualified task path
     */
    private String createBuildTask(@NotNull String gradleProjectPath, @NotNull String taskName) {
        // A path ending in ":", such as the root ":", is joined directly to give ":testClasses";
        // any other path, such as ":entry", gets a separator and gives ":entry:testClasses".
        if (gradleProjectPath != null && gradleProjectPath.endsWith(":")) {
            return gradleProjectPath + taskName;
        }

        return gradleProjectPath + ":" + taskName;
    }

    private void addTasks(@NotNull Set<String> tasks, @NotNull String gradlePath, @Nullable String gradleTaskName) {
        // Null or empty names are dropped so the set holds only complete paths, and a path that is
        // added twice is kept once by the Set.
        if (StringUtil.isNotEmpty(gradleTaskName)) {
            String buildTask = createBuildTask(gradlePath, gradleTaskName);
            tasks.add(buildTask);
        }
    }
}
