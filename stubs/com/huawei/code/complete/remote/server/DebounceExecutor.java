// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.remote.server;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Runs a task after a delay; a task handed over before that replaces the waiting one. */
public class DebounceExecutor {
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Debounce executor");
        thread.setDaemon(true);
        return thread;
    });

    private ScheduledFuture<?> pending;

    public synchronized void debounce(long delayMillis, Runnable task) {
        if (pending != null) {
            pending.cancel(false);
        }
        pending = SCHEDULER.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                Logger.getLogger(DebounceExecutor.class.getName()).log(Level.WARNING, "Debounced task failed", e);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
