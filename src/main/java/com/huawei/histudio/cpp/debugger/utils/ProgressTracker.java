package com.huawei.histudio.cpp.debugger.utils;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Background progress of a native debug launch: it shows the current step until the debugger has
 * stopped for the first time or loaded the app's own symbols ({@link #finish}), or the launch failed
 * ({@link #stop}).
 */
public class ProgressTracker {
    private final CountDownLatch done = new CountDownLatch(1);

    private volatile ProgressIndicator indicator;

    private volatile String step = "";

    public ProgressTracker(Project project) {
        Task.Backgroundable task = new Task.Backgroundable(project, "Starting the native debugger", true) {
            @Override
            public void run(ProgressIndicator progressIndicator) {
                indicator = progressIndicator;
                progressIndicator.setIndeterminate(true);
                progressIndicator.setText(step);
                try {
                    while (!progressIndicator.isCanceled() && !done.await(100, TimeUnit.MILLISECONDS)) {
                        progressIndicator.setText(step);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        ApplicationManager.getApplication().executeOnPooledThread(() -> ProgressManager.getInstance().run(task));
    }

    /**
     * Shows the step the launch is at.
     *
     * @param text step
     */
    public void update(String text) {
        step = text;
        ProgressIndicator current = indicator;
        if (current != null) {
            current.setText(text);
        }
    }

    /**
     * Shows a detail of the current step, e.g. the module just loaded.
     *
     * @param text detail
     */
    public void updateText(String text) {
        ProgressIndicator current = indicator;
        if (current != null) {
            current.setText2(text);
        }
    }

    /**
     * The launch is done: the progress ends.
     */
    public void finish() {
        done.countDown();
    }

    /**
     * The launch failed: the progress is cancelled.
     */
    public void stop() {
        ProgressIndicator current = indicator;
        if (current != null) {
            current.cancel();
        }
        done.countDown();
    }
}
