package com.huawei.harmony.utils;

import com.huawei.ide.util.gradle.GradleConfiguration;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.externalSystem.model.execution.ExternalTaskExecutionInfo;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Is responsible for running gradle tasks by IDEA.
 */
public class GradleTaskManage {
    /**
     * Static helpers only; the class is not meant to be instantiated.
     */
    private GradleTaskManage() {
    }

    /**
     * Runs a gradle task in the background without a callback.
     *
     * @param gradleMapleConfiguration {@link GradleConfiguration}
     * @param project {@link Project}
     */
    public static void runGradleTask(@NotNull GradleConfiguration gradleMapleConfiguration, Project project) {
        // With a null callback nothing is notified when the task ends.
        runGradleTask(gradleMapleConfiguration, project, null);
    }

    /**
     * The task is started in the background and asynchronously, so this returns before Gradle
     * finishes. The callback, which may be null, is the only completion signal.
     */
    public static void runGradleTask(@NotNull GradleConfiguration gradleMapleConfiguration, Project project,
                                     TaskCallback callback) {
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration cannot be null.");

        ExternalTaskExecutionInfo taskExecutionInfo = buildTaskInfo(gradleMapleConfiguration);
        ProjectSystemId projectSystemId = gradleMapleConfiguration.getProjectSystemId();
        ExternalSystemUtil.runTask(
            taskExecutionInfo.getSettings(),
            taskExecutionInfo.getExecutorId(),
            project,
            projectSystemId,
            callback,
            ProgressExecutionMode.IN_BACKGROUND_ASYNC);
    }

    /**
     * Used to build task info.
     *
     * @param gradleMapleConfiguration {@link GradleConfiguration}
     * @return task info
     */
    public static ExternalTaskExecutionInfo buildTaskInfo(@NotNull GradleConfiguration gradleMapleConfiguration) {
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration cannot be null.");

        // Build task settings to the setting data model.
        ExternalSystemTaskExecutionSettings settings = new ExternalSystemTaskExecutionSettings();
        settings.setExternalProjectPath(gradleMapleConfiguration.getPath());
        // The whole tasks string becomes one list entry and is not split on spaces.
        settings.setTaskNames(Collections.singletonList(gradleMapleConfiguration.getTasks()));
        settings.setScriptParameters(gradleMapleConfiguration.getArguments());
        settings.setVmOptions(gradleMapleConfiguration.getVmOptions());
        // This is the same system id that runTask receives, so the settings and the run target
        // always agree.
        settings.setExternalSystemIdString(gradleMapleConfiguration.getProjectSystemId().toString());

        // Wrap the settings in an execution info for the "Run" executor.
        return new ExternalTaskExecutionInfo(settings, "Run");
    }
}
