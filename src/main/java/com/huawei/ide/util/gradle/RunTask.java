/*
 * Launches an external-system run configuration under an IntelliJ progress indicator and reports
 * the outcome through a TaskCallback. runTask builds an ExecutionEnvironment from the settings,
 * then wraps the work from initTask in the task kind that matches the ProgressExecutionMode. That
 * work subscribes to execution events and deletes any old marker file. It then starts the runner
 * on the UI thread and blocks on a semaphore until the run ends or fails to start. The callback
 * outcome depends only on whether the marker file exists afterwards.
 */
package com.huawei.ide.util.gradle;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionListener;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.externalSystem.service.execution.ExternalSystemRunConfiguration;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.concurrency.Semaphore;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class contains method for launching task with intellij progress bars.
 */
public class RunTask {

    /**
     * The unit of work shared by every progress mode; initTask supplies the implementation used
     * here.
     */
    private interface TaskUnderProgress {
        void execute(@NotNull ProgressIndicator progressIndicator);
    }

    public static void runTask(
        @NotNull ExternalSystemTaskExecutionSettings settings,
        @NotNull String executorId,
        @NotNull Project project,
        @NotNull ProjectSystemId projectSystemId,
        @NotNull String buildTagFile,
        @Nullable TaskCallback callback,
        @NotNull ProgressExecutionMode mode,
        boolean activateToolWindowBeforeRun,
        @Nullable UserDataHolderBase userData) {
        ExecutionEnvironment environment =
            ExternalSystemUtil.createExecutionEnvironment(
                project, projectSystemId, settings, executorId);

        // Returns silently when no environment can be created, so the callback is never invoked in
        // that case.
        if (environment == null) return;

        RunnerAndConfigurationSettings runnerAndConfigurationSettings = environment.getRunnerAndConfigurationSettings();
        // Only checked when assertions are enabled; otherwise a null value fails on the next call
        // with a NullPointerException.
        assert runnerAndConfigurationSettings != null;

        runnerAndConfigurationSettings.setActivateToolWindowBeforeRun(activateToolWindowBeforeRun);

        if (userData != null) {
            // The cast requires the run configuration to be an ExternalSystemRunConfiguration when
            // user data is supplied.
            userData.copyUserDataTo(
                (ExternalSystemRunConfiguration)runnerAndConfigurationSettings.getConfiguration());
        }

        TaskUnderProgress task = initTask(project, environment, executorId, buildTagFile, callback);
        final String progressTitle = "Building preview...";
        switch (mode) {
            case MODAL_SYNC:
                // Modal and cancellable: the dialog stays up until the task, including its wait
                // for the run, completes.
                new Task.Modal(project, progressTitle, true) {
                    @Override
                    public void run(@NotNull ProgressIndicator progressIndicator) {
                        task.execute(progressIndicator);
                    }
                }.queue();
                break;
            case IN_BACKGROUND_ASYNC:
                // GradleUtil always selects this mode.
                new Task.Backgroundable(project, progressTitle) {
                    @Override
                    public void run(@NotNull ProgressIndicator progressIndicator) {
                        task.execute(progressIndicator);
                    }
                }.queue();
                break;
            case START_IN_FOREGROUND_ASYNC:
                // PerformInBackgroundOption.DEAF starts the cancellable task in a foreground
                // progress window instead of the background.
                new Task.Backgroundable(project, progressTitle, true, PerformInBackgroundOption.DEAF) {
                    @Override
                    public void run(@NotNull ProgressIndicator progressIndicator) {
                        task.execute(progressIndicator);
                    }
                }.queue();
                break;
            case NO_PROGRESS_ASYNC:
                ApplicationManager.getApplication().executeOnPooledThread(() -> task.execute(new EmptyProgressIndicator()));
                break;
            case NO_PROGRESS_SYNC:
                // Runs on the calling thread, which blocks until the run finishes or fails to
                // start.
                task.execute(new EmptyProgressIndicator());
                break;
            // Any other mode does nothing, so the run never starts and the callback is never
            // called.
            default:
                break;
        }

    }

    /**
     * Success means only that the marker file exists after the run. A null callback skips the
     * check entirely.
     */
    private static void returnCallBack(File buildTagFile, TaskCallback callback) {
        if (null == callback) {
            return;
        }
        if (buildTagFile.exists()) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    private static RunTask.TaskUnderProgress initTask(Project project, ExecutionEnvironment environment, String executorId, @NotNull String buildTagFile, @Nullable TaskCallback callback) {
        TaskUnderProgress task = (progressIndicator) -> {
            progressIndicator.setIndeterminate(true);

            // IntelliJ's Semaphore counts down() against up(), and waitFor returns once the count
            // is back at zero. For a normal run, scheduling takes it to 1 and termination brings
            // it back to 0.
            final Semaphore targetDone = new Semaphore();
            final Ref<Boolean> result = new Ref<>(false);

            // Owns the message bus connection, so disposing it unsubscribes the listener.
            final Disposable disposable = Disposer.newDisposable();

            project.getMessageBus().connect(disposable).subscribe(
                ExecutionManager.EXECUTION_TOPIC,
                new ExecutionListener() {
                    @Override
                    public void processStartScheduled(
                        @NotNull String executorIdLocal,
                        @NotNull ExecutionEnvironment environmentLocal) {
                        // Events from other runs are ignored by matching both the executor id and
                        // this exact environment object.
                        if (executorId.equals(executorIdLocal) && environment.equals(environmentLocal)) {
                            targetDone.down();
                        }
                    }

                    @Override
                    public void processNotStarted(
                        @NotNull String executorIdLocal,
                        @NotNull ExecutionEnvironment environmentLocal) {
                        if (executorId.equals(executorIdLocal) && environment.equals(environmentLocal)) {
                            // Releases the count taken at scheduling, so the waiting thread does
                            // not hang when the process never starts.
                            targetDone.up();
                        }
                    }

                    @Override
                    public void processTerminated(@NotNull String executorIdLocal,
                        @NotNull ExecutionEnvironment environmentLocal,
                        @NotNull ProcessHandler handler,
                        int exitCode) {
                        if (executorId.equals(executorIdLocal) && environment.equals(environmentLocal)) {
                            result.set(exitCode == 0);
                            targetDone.up();
                        }
                    }
                });

            // One File object serves both for deleting the stale marker before the run and for
            // checking it afterwards.
            File buildTag = new File(buildTagFile);
            executeTask(buildTag, targetDone, environment, disposable);
            // Blocks the progress thread until the run's events bring the semaphore count back to
            // zero.
            targetDone.waitFor();

            // Unsubscribes before the callback runs, so this listener no longer receives events
            // from later runs.
            Disposer.dispose(disposable);

            returnCallBack(buildTag, callback);
        };
        return task;
    }

    /**
     * Runs on the UI thread and waits for it to finish. A stale marker is deleted first, so a file
     * left by an earlier build cannot count as success. An ExecutionException from the runner
     * releases the semaphore.
     */
    private static void executeTask(File buildTag, Semaphore targetDone, ExecutionEnvironment environment, Disposable disposable) {
        try {
            ApplicationManager.getApplication().invokeAndWait(
                () -> {
                    try {
                        if (buildTag.exists()) {
                            buildTag.delete();
                        }
                        environment.getRunner().execute(environment);
                    } catch (ExecutionException e) {
                        targetDone.up();
                    }
                },
                ModalityState.defaultModalityState());
        } catch (Exception ex) {
            // If scheduling on the UI thread throws, the listener is detached here.
            Disposer.dispose(disposable);
        }
    }

}
