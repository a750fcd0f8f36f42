/*
 * Runs a batch of SDK component uninstalls and installs as one cancellable IDE background task.
 * run hands the work to a pooled thread once and registers itself with BackgroundTaskManager so
 * other code can find the running task. The worker builds ordered ComponentTasks through
 * StudioTaskFactory and executes them one after another, each with its own sub-progress slice. The
 * shared Progress carries cancellation from onCancel into the worker loop, and it also receives
 * errors and the final fraction. The worker reads finishedCallback only after its loop ends, so
 * the callback should be set before run starts.
 */
package com.huawei.deveco.sdkmanager.ui.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskFactory;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

/**
 * Background task
 *
 */
public class BackgroundTask extends Task.Backgroundable {
    private final Progress progress;

    private final Collection<Component> installComponents;

    private final Collection<Component> unInstallComponents;

    private final SdkSettings sdkSettings;

    /**
     * Created on the first run call only; a later run call waits on the same worker instead of
     * starting the batch again.
     */
    private Future<Void> future;

    private Runnable finishedCallback;

    /**
     * Constructor
     *
     * @param progress progress
     * @param sdkSettings setting
     * @param installComponents components to install
     * @param unInstallComponents components to uninstall
     */
    public BackgroundTask(Progress progress, SdkSettings sdkSettings, Collection<Component> installComponents,
            Collection<Component> unInstallComponents) {
        // No project, cancellable, and always shown in the background rather than as a modal
        // dialog.
        super(null, SdkBundle.message("sdk.apply.download.background.title"), true, PerformInBackgroundOption.ALWAYS_BACKGROUND);
        this.progress = progress;
        this.sdkSettings = sdkSettings;
        this.installComponents = installComponents;
        this.unInstallComponents = unInstallComponents;
    }

    /**
     * Perform onCancel for this task.
     */
    @Override
    public void onCancel() {
        // Only flags the shared Progress; the worker loop sees the flag only after the current
        // component task returns.
        progress.cancel();
    }

    /**
     * Perform run for this task.
     *
     * @param progressIndicator detail information
     */
    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        try {
            if (future == null) {
                future = ApplicationManager.getApplication().executeOnPooledThread(() -> {
                    BackgroundTaskManager.getInstance().setBackgroundTask(this);
                    LinkedHashMap<Component, ComponentTask> componentTaskMap = getComponentTaskMap();
                    double progressMax = 0;
                    Set<Map.Entry<Component, ComponentTask>> entrySet = componentTaskMap.entrySet();
                    for (Map.Entry<Component, ComponentTask> entry : entrySet) {
                        // Cumulative upper bound for this task's slice: with four tasks the
                        // sub-progresses end at 0.25, 0.5, 0.75 and 1.0.
                        progressMax += (1D / entrySet.size());
                        ComponentTask componentTask = entry.getValue();
                        // A false result stops the remaining tasks, but the callback below still
                        // runs unless progress was cancelled.
                        if (!componentTask.execute(progress.createSubProgress(progressMax))) {
                            break;
                        }
                        if (progress.isCancelled()) {
                            // Returning here skips the finished callback.
                            return null;
                        }
                    }
                    if (!progress.isCancelled() && finishedCallback != null) {
                        finishedCallback.run();
                    }
                    return null;
                });
            }
            // Blocks the IDE's background thread until the worker finishes; exceptions thrown in
            // the worker arrive here wrapped in ExecutionException.
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            progress.error(e.getMessage(), e);
        } finally {
            // Runs on success, failure and cancellation alike, marking progress complete and
            // unregistering the task.
            progress.setFraction(1);
            BackgroundTaskManager.getInstance().clearTask();
        }
    }

    /**
     * Uninstall tasks are inserted before install tasks, and LinkedHashMap keeps that order for
     * the run loop. A component present in both collections keeps its uninstall position, but its
     * value is replaced by the install task, so it runs once. One NetClient is shared by all
     * install tasks.
     */
    private LinkedHashMap<Component, ComponentTask> getComponentTaskMap() {
        NetClient netClient = new IdeaNetClient();
        TaskFactory taskFactory = new StudioTaskFactory();
        LinkedHashMap<Component, ComponentTask> componentTaskMap = new LinkedHashMap<>();
        if (unInstallComponents != null && !unInstallComponents.isEmpty()) {
            for (Component component : unInstallComponents) {
                componentTaskMap.put(component, taskFactory.createUninstallTask(component, sdkSettings));
            }
        }
        if (installComponents != null && !installComponents.isEmpty()) {
            for (Component component : installComponents) {
                componentTaskMap.put(component, taskFactory.createInstallTask(component, sdkSettings, netClient));
            }
        }
        return componentTaskMap;
    }

    /**
     * Get the value of installComponents
     *
     * @return the value
     */
    public Collection<Component> getInstallComponents() {
        return installComponents;
    }

    /**
     * Get the value of unInstallComponents
     *
     * @return the value
     */
    public Collection<Component> getUnInstallComponents() {
        return unInstallComponents;
    }

    /**
     * Get the value of progress
     *
     * @return the value
     */
    public Progress getProgress() {
        return progress;
    }

    /**
     * Sets the value of finishedCallback
     * This callback runs after the background tasks finish without being cancelled.
     *
     * @param finishedCallback the value
     */
    public void setFinishedCallback(Runnable finishedCallback) {
        this.finishedCallback = finishedCallback;
    }
}
