// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import java.util.concurrent.Future;

public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    /** The indicator of the task this thread runs: the stand-in runs tasks with their own indicator only. */
    public ProgressIndicator getProgressIndicator() {
        return null;
    }

    public boolean isInNonCancelableSection() {
        return false;
    }

    protected void doCheckCanceled() throws ProcessCanceledException {
        runCheckCanceledHooks(getProgressIndicator());
    }

    /** Runs the hooks to check on each cancellation check: the stand-in registers none. */
    protected boolean runCheckCanceledHooks(ProgressIndicator indicator) {
        return false;
    }

    // Runs the task in the calling thread with a fresh indicator, then its callbacks.
    public void run(Task task) {
        runTask(task, new EmptyProgressIndicator());
    }

    public Future<?> runProcessWithProgressAsynchronously(Task.Backgroundable task, ProgressIndicator indicator) {
        return ApplicationManager.getApplication().executeOnPooledThread(() -> runTask(task, indicator));
    }

    private static void runTask(Task task, ProgressIndicator indicator) {
        indicator.start();
        try {
            task.run(indicator);
            if (indicator.isCanceled()) {
                task.onCancel();
            } else {
                task.onSuccess();
            }
        } catch (ProcessCanceledException e) {
            task.onCancel();
        } catch (RuntimeException | Error e) {
            task.onThrowable(e);
        } finally {
            indicator.stop();
            task.onFinished();
        }
    }
}
