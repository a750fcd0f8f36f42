// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExternalSystemUtil {

    /**
     * Runs the settings' tasks with the project's Gradle wrapper (or gradle on the PATH) in the external project folder,
     * then tells the callback; the asynchronous modes run on a pooled thread.
     */
    public static void runTask(ExternalSystemTaskExecutionSettings taskSettings, String executorId, Project project,
            ProjectSystemId externalSystemId, TaskCallback callback, ProgressExecutionMode progressExecutionMode) {
        Runnable run = () -> {
            boolean success = runGradle(taskSettings);
            if (callback != null) {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        };
        if (progressExecutionMode == ProgressExecutionMode.MODAL_SYNC
                || progressExecutionMode == ProgressExecutionMode.NO_PROGRESS_SYNC) {
            run.run();
        } else {
            ApplicationManager.getApplication().executeOnPooledThread(run);
        }
    }

    /**
     * An environment whose runner runs the settings' tasks on a pooled thread and tells the project's
     * execution listeners when the run is scheduled and when it ends, with exit code 0 on success.
     */
    public static com.intellij.execution.runners.ExecutionEnvironment createExecutionEnvironment(Project project,
            ProjectSystemId externalSystemId, ExternalSystemTaskExecutionSettings taskSettings, String executorId) {
        com.intellij.openapi.externalSystem.service.execution.ExternalSystemRunConfiguration configuration =
            new com.intellij.openapi.externalSystem.service.execution.ExternalSystemRunConfiguration(
                externalSystemId, project, taskSettings, String.join(" ", taskSettings.getTaskNames()));
        com.intellij.execution.runners.ProgramRunner<?> runner = new com.intellij.execution.runners.ProgramRunner<Object>() {
            @Override
            public String getRunnerId() {
                return "ExternalSystemTaskRunner";
            }

            @Override
            public boolean canRun(String id, com.intellij.execution.configurations.RunProfile profile) {
                return profile == configuration;
            }

            @Override
            public void execute(com.intellij.execution.runners.ExecutionEnvironment environment) {
                com.intellij.execution.ExecutionListener publisher = project.getMessageBus()
                    .syncPublisher(com.intellij.execution.ExecutionManager.EXECUTION_TOPIC);
                publisher.processStartScheduled(executorId, environment);
                ApplicationManager.getApplication().executeOnPooledThread(() ->
                    publisher.processTerminated(executorId, environment, null, runGradle(taskSettings) ? 0 : 1));
            }
        };
        return new com.intellij.execution.runners.ExecutionEnvironment(null, runner,
            new com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl(configuration), project);
    }

    /** Runs Gradle in the settings' folder with their tasks and parameters; true when it ends with exit code 0. */
    public static boolean runGradle(ExternalSystemTaskExecutionSettings taskSettings) {
        File dir = new File(taskSettings.getExternalProjectPath() == null ? "." : taskSettings.getExternalProjectPath());
        boolean windows = System.getProperty("os.name").toLowerCase().startsWith("windows");
        File wrapper = new File(dir, windows ? "gradlew.bat" : "gradlew");
        List<String> command = new ArrayList<>();
        command.add(wrapper.isFile() ? wrapper.getAbsolutePath() : "gradle");
        command.addAll(taskSettings.getTaskNames());
        if (taskSettings.getScriptParameters() != null && !taskSettings.getScriptParameters().trim().isEmpty()) {
            command.addAll(Arrays.asList(taskSettings.getScriptParameters().trim().split("\\s+")));
        }
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir).inheritIO();
        if (taskSettings.getVmOptions() != null) {
            builder.environment().put("GRADLE_OPTS", taskSettings.getVmOptions());
        }
        try {
            return builder.start().waitFor() == 0;
        } catch (IOException e) {
            Logger.getInstance(ExternalSystemUtil.class).warn("Cannot run " + command + ": " + e.getMessage());
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** The stand-in's external system views need no tool window set up. */
    public static void ensureToolWindowInitialized(Project project, ProjectSystemId externalSystemId) {
    }

    public static void refreshProject(Project project, ProjectSystemId externalSystemId, String externalProjectPath,
            boolean isPreviewMode, ProgressExecutionMode progressExecutionMode) {
        refreshProject(project, externalSystemId, externalProjectPath, null, isPreviewMode, progressExecutionMode);
    }

    /**
     * Resolves the linked Gradle build in the folder, as a Gradle sync of the project: the callback gets its data and
     * imports them (without a callback they are imported). A preview resolves nothing: the callback gets no data.
     */
    public static void refreshProject(Project project, ProjectSystemId externalSystemId, String externalProjectPath,
            com.intellij.openapi.externalSystem.service.project.ExternalProjectRefreshCallback callback,
            boolean isPreviewMode, ProgressExecutionMode progressExecutionMode) {
        if (!isPreviewMode) {
            com.android.tools.idea.gradle.project.sync.GradleSyncInvoker.getInstance().sync(project, externalProjectPath,
                callback);
        } else if (callback != null) {
            callback.onSuccess(new com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId(), null);
        }
    }
}
