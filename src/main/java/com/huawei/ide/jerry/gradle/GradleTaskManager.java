/*
 * Builds and launches the Gradle task that compiles a module's JS sources, and can stop the node
 * webpack process behind a watch build. watchProject and buildProject both go through
 * createBuildTask, which formats the task path and the js_watch_mode property into a
 * configuration. runGradleTask turns that configuration into execution settings through
 * buildTaskInfo and hands them to the IDE's external system runner in the background. The runner
 * reports back through the caller's callback, and no state is kept between calls.
 */
package com.huawei.ide.jerry.gradle;

import com.huawei.dap.util.ShellUtils;
import com.huawei.ide.util.gradle.GradleConfiguration;
import com.huawei.tools.idea.common.task.GradleTaskInfo;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.externalSystem.model.execution.ExternalTaskExecutionInfo;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Gradle Task Manager
 *
 */
public class GradleTaskManager {
    private static final Logger LOG = Logger.getInstance(GradleTaskManager.class);
    /**
     * The private constructor keeps the class from being created; all of its members are static.
     */
    private GradleTaskManager() {
    }

    /**
     * run external gradle task by gradleMapleConfiguration
     *
     * @param gradleMapleConfiguration gradle Configuration
     * @param project , current project
     * @param callback , callback interface
     */
    public static void runGradleTask(@NotNull GradleConfiguration gradleMapleConfiguration, Project project,
                                     TaskCallback callback) {
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration should not be null");
        ExternalTaskExecutionInfo taskExecutionInfo = buildTaskInfo(gradleMapleConfiguration);
        ProjectSystemId projectSystemId = gradleMapleConfiguration.getProjectSystemId();
        // The task runs asynchronously in the background, so this method returns before Gradle
        // finishes and completion is reported only through callback.
        ExternalSystemUtil.runTask(taskExecutionInfo.getSettings(), taskExecutionInfo.getExecutorId(),
                project, projectSystemId, callback, ProgressExecutionMode.IN_BACKGROUND_ASYNC);
    }

    /**
     * build task info
     *
     * @param gradleMapleConfiguration gradle configuration
     * @return ExternalTaskExecutionInfo
     */
    public static ExternalTaskExecutionInfo buildTaskInfo(
            @NotNull GradleConfiguration gradleMapleConfiguration) {
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration should not be null");

        ExternalSystemTaskExecutionSettings settings = new ExternalSystemTaskExecutionSettings();
        settings.setExternalProjectPath(gradleMapleConfiguration.getPath());
        // The configured tasks value is wrapped as a single task name, so exactly one entry is
        // sent to Gradle.
        settings.setTaskNames(Collections.singletonList(gradleMapleConfiguration.getTasks()));
        settings.setScriptParameters(gradleMapleConfiguration.getArguments());
        settings.setVmOptions(gradleMapleConfiguration.getVmOptions());
        settings.setExternalSystemIdString(gradleMapleConfiguration.getProjectSystemId().toString());
        // Pairs the settings with the default Run executor id, which runGradleTask hands to the
        // runner together with the settings.
        return new ExternalTaskExecutionInfo(settings, DefaultRunExecutor.EXECUTOR_ID);
    }

    public static void terminateWatchTask(@NotNull Project project) {
        if (project == null) {
            return;
        }

        // Each %% yields a literal percent sign, so for a project named demo the key word is
        // webpack%--title=%demo. It is passed with the process name node to look up the process id
        // to kill.
        String keyWord = String.format(Locale.ENGLISH, "webpack%%--title=%%%s", project.getName());
        int webpackId = ShellUtils.getProcessId("node", keyWord);
        ShellUtils.killProcess(webpackId);
    }

    /**
     * watch gradle task
     *
     * @param project the current project
     * @param taskCallback when task completion, the callback is called
     */
    public static void watchProject(@NotNull Project project, TaskCallback taskCallback,
                                    String variant, String moduleName) {
        createBuildTask(project, true, taskCallback, variant, moduleName);
    }

    public static void buildProject(@NotNull Project project, TaskCallback callback,
                                    String variant, String moduleName) {
        createBuildTask(project, false, callback, variant, moduleName);
    }

    public static void createBuildTask(@NotNull Project project, Boolean watchMode, TaskCallback taskCallback,
                                       String variant, String moduleName) {
        // A null project stops here, so no task runs and the callback is never called.
        if (project == null) {
            return;
        }

        String taskName = GradleTaskInfo.getCompileJsWithNodeJsTaskName(variant);
        // For module entry the task path becomes :entry: followed by the compile task name for the
        // given variant.
        String task = String.format(Locale.ENGLISH, ":%s:%s", moduleName, taskName);
        // watchMode is formatted with %b, so true gives -Pjs_watch_mode=true, and both false and
        // null give -Pjs_watch_mode=false.
        GradleConfiguration gradleConfiguration = new GradleConfiguration(task, null, project.getBasePath(),
                String.format(Locale.ENGLISH, "-Pjs_watch_mode=%b", watchMode));
        GradleTaskManager.runGradleTask(gradleConfiguration, project, taskCallback);
    }
}
