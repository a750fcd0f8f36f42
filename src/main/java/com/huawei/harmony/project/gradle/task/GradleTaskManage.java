/*
 * Starts Gradle tasks through the IntelliJ external-system API, always in background-async mode,
 * so each call returns before the build ends. A configuration object is turned into execution
 * settings by buildTaskInfo and passed to ExternalSystemUtil.runTask. buildAllHaps instead
 * collects the project's assemble modules and makes one assemble task for each module that has a
 * HarmonyFacet. It runs all of these tasks in one request, with a callback that receives the
 * module list and the project's notification object.
 */
package com.huawei.harmony.project.gradle.task;

import com.huawei.hap.actions.HapBuildAction;
import com.huawei.harmony.notification.OhosNotification;
import com.huawei.harmony.project.OhosProjectModules;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.ide.util.gradle.GradleConfiguration;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.externalSystem.model.ExternalSystemDataKeys;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.externalSystem.model.execution.ExternalTaskExecutionInfo;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * gradle task operation management class
 */
public class GradleTaskManage {
    /**
     * Only static helpers exist here; the private constructor prevents instances.
     */
    private GradleTaskManage() {
    }

    /**
     * Gradle task processing method
     *
     * @param gradleMapleConfiguration task info
     * @param project                  Project
     */
    public static void runGradleTask(@NotNull GradleConfiguration gradleMapleConfiguration, Project project) {
        // Runs without a callback, so nothing is notified when the task finishes.
        runGradleTask(gradleMapleConfiguration, project, null);
    }

    /**
     * Gradle task processing method
     *
     * @param gradleMapleConfiguration task info
     * @param project                  Project
     * @param callback                 callback
     */
    public static void runGradleTask(@NotNull GradleConfiguration gradleMapleConfiguration,
                                     Project project, TaskCallback callback) {
        // The @NotNull annotation is not enforced at runtime, so a null configuration fails here
        // with a NullPointerException carrying this message.
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration should not be null");
        ExternalTaskExecutionInfo taskExecutionInfo = buildTaskInfo(gradleMapleConfiguration);
        ProjectSystemId projectSystemId = gradleMapleConfiguration.getProjectSystemId();
        // runTask takes the settings and executor id from the info object; the callback may be
        // null, and the call returns at once because of the async mode.
        ExternalSystemUtil.runTask(taskExecutionInfo.getSettings(),
                taskExecutionInfo.getExecutorId(),
                project,
                projectSystemId,
                callback,
                ProgressExecutionMode.IN_BACKGROUND_ASYNC);
    }

    /**
     * Build and return {@link ExternalTaskExecutionInfo}
     *
     * @param gradleMapleConfiguration task info
     * @return task execution info
     */
    public static ExternalTaskExecutionInfo buildTaskInfo(@NotNull GradleConfiguration gradleMapleConfiguration) {
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration should not be null");
        ExternalSystemTaskExecutionSettings settings = new ExternalSystemTaskExecutionSettings();
        settings.setExternalProjectPath(gradleMapleConfiguration.getPath());
        // The whole task string becomes one entry in the task list, however it is written.
        settings.setTaskNames(Collections.singletonList(gradleMapleConfiguration.getTasks()));
        settings.setScriptParameters(gradleMapleConfiguration.getArguments());
        settings.setVmOptions(gradleMapleConfiguration.getVmOptions());
        settings.setExternalSystemIdString(gradleMapleConfiguration.getProjectSystemId().toString());
        // "Run" is the executor id that runTask later receives.
        return new ExternalTaskExecutionInfo(settings, "Run");
    }

    private static void runGradleTask(DataContext context, Project project, List<String> tasks,
                                      List<Module> appModules, TaskCallback taskCallback) {
        // The system id comes from the action's data context when present; otherwise a Gradle id
        // is built, so runTask always gets one.
        ProjectSystemId projectSystemId = ExternalSystemDataKeys.EXTERNAL_SYSTEM_ID.getData(context);
        if (projectSystemId == null) {
            projectSystemId = new ProjectSystemId("GRADLE", "Gradle");
        }
        ExternalSystemTaskExecutionSettings settings = new ExternalSystemTaskExecutionSettings();
        // Tasks run against the project's base directory, not a per-module path.
        settings.setExternalProjectPath(project.getBasePath());
        settings.setTaskNames(tasks);
        settings.setExternalSystemIdString(projectSystemId.toString());
        ExternalTaskExecutionInfo taskExecutionInfo = new ExternalTaskExecutionInfo(settings, "Run");
        ExternalSystemUtil.runTask(taskExecutionInfo.getSettings(),
                taskExecutionInfo.getExecutorId(),
                project,
                projectSystemId,
                taskCallback,
                ProgressExecutionMode.IN_BACKGROUND_ASYNC);
    }

    /**
     * Gradle task of building all HAPs
     *
     * @param context DataContext
     * @param project Project
     */
    public static void buildAllHaps(DataContext context, Project project) {
        OhosNotification notification = OhosNotification.getInstance(project);
        // The callback receives this whole module list, including modules without a HarmonyFacet
        // that got no task.
        List<Module> allHapModules = getAllHapModules(project);
        List<String> allAssembleTasks = getAllAssembleTasks(project);
        runGradleTask(context, project, allAssembleTasks, allHapModules,
                new HapBuildAction.TaskCallbackHap(allHapModules, notification));
    }

    private static List<Module> getAllHapModules(@NotNull Project project) {
        OhosProjectModules projectModules = OhosProjectModules.getInstance(project);
        Map<String, Module> moduleMap = projectModules.getAssembleModules();
        // The map's values are copied into a new list, so changes to the returned list do not
        // reach the map.
        return new ArrayList<>(moduleMap.values());
    }

    private static List<String> getAllAssembleTasks(@NotNull Project project) {
        List<String> tasks = new ArrayList<>();
        // Reads the module list again instead of reusing the one buildAllHaps already fetched.
        List<Module> allModules = getAllHapModules(project);
        for (Module module : allModules) {
            final HarmonyFacet facet = HarmonyFacet.getInstance(module);
            if (facet == null) {
                continue;
            }
            // Keeps the text after the last dot as the Gradle project name: a module named
            // "MyApp.entry" gives ":entry". A name with no dot makes lastIndexOf return -1, and
            // plus one gives 0, so the whole name is kept.
            String moduleName = ":" + module.getName().substring(module.getName().lastIndexOf(".") + 1);
            // Joined with the facet's assemble task name into a path such as ":entry:<task>".
            tasks.add(moduleName + ":" + facet.getFacetProperties().ASSEMBLE_TASK_NAME);
        }
        return tasks;
    }
}
