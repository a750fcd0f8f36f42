// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Alarm {

    public enum ThreadToUse {
        SWING_THREAD,
        POOLED_THREAD
    }

    // Requests run on one daemon thread after their delay.
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Alarm");
        thread.setDaemon(true);
        return thread;
    });

    private final List<ScheduledFuture<?>> requests = new CopyOnWriteArrayList<>();

    /**
     * Ignores the parent and runs requests in the background; IntelliJ's Alarm built so uses the
     * Swing thread and dies with its parent.
     */
    public Alarm(Disposable parentDisposable) {
    }

    public void addRequest(Runnable request, long delayMillis) {
        requests.add(executor.schedule(request, delayMillis, TimeUnit.MILLISECONDS));
    }

    public int cancelAllRequests() {
        int count = 0;
        for (ScheduledFuture<?> future : requests) {
            if (future.cancel(false)) {
                count++;
            }
        }
        requests.clear();
        return count;
    }

    public void dispose() {
        cancelAllRequests();
        executor.shutdownNow();
    }
}
