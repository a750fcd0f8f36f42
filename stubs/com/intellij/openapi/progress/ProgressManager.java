// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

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

    private int backgroundTasks;

    /**
     * Runs the task with a fresh indicator, then its callbacks. Off the UI thread it runs in the calling thread. On
     * it, as in the IDE, a background task runs on a pooled thread, and a modal one on a pooled thread while the UI
     * thread waits answering events, under a progress dialog whose Cancel cancels it (no dialog under a headless run).
     */
    public void run(Task task) {
        if (!SwingUtilities.isEventDispatchThread()) {
            runTask(task, new EmptyProgressIndicator());
        } else if (task instanceof Task.Backgroundable) {
            runProcessWithProgressAsynchronously((Task.Backgroundable) task, new EmptyProgressIndicator());
        } else {
            runModal(task);
        }
    }

    public Future<?> runProcessWithProgressAsynchronously(Task.Backgroundable task, ProgressIndicator indicator) {
        synchronized (this) {
            backgroundTasks++;
        }
        return ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                runTask(task, indicator);
            } finally {
                synchronized (this) {
                    backgroundTasks--;
                    notifyAll();
                }
            }
        });
    }

    /** Waits until the background tasks have ended: the IDE stays open while they run. */
    public synchronized void waitForBackgroundTasks() throws InterruptedException {
        while (backgroundTasks > 0) {
            wait();
        }
    }

    /** The task runs on a pooled thread while the UI thread, in a modal loop, keeps answering; then its callbacks. */
    private static void runModal(Task task) {
        EmptyProgressIndicator indicator = new EmptyProgressIndicator();
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        JDialog dialog = GraphicsEnvironment.isHeadless() ? null : new JDialog((java.awt.Frame) null, task.getTitle(), true);
        if (dialog != null) {
            JLabel title = new JLabel(task.getTitle());
            title.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(event -> indicator.cancel());
            dialog.add(title, BorderLayout.CENTER);
            dialog.add(cancel, BorderLayout.SOUTH);
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.pack();
            dialog.setLocationRelativeTo(null);
        }
        Throwable[] failure = new Throwable[1];
        indicator.start();
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                task.run(indicator);
            } catch (ProcessCanceledException e) {
                indicator.cancel();
            } catch (RuntimeException | Error e) {
                failure[0] = e;
            } finally {
                SwingUtilities.invokeLater(dialog == null ? loop::exit : dialog::dispose);
            }
        });
        if (dialog == null) {
            loop.enter();
        } else {
            dialog.setVisible(true);
        }
        try {
            if (failure[0] != null) {
                task.onThrowable(failure[0]);
            } else if (indicator.isCanceled()) {
                task.onCancel();
            } else {
                task.onSuccess();
            }
        } finally {
            indicator.stop();
            task.onFinished();
        }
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
