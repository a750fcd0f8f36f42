// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Executors on daemon threads.
 */
public final class AppExecutorUtil {
    private static final ScheduledExecutorService APP_SCHEDULED = createBoundedScheduledExecutorService("AppScheduled", 1);

    private AppExecutorUtil() {
    }

    private static ThreadFactory daemonThreads(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    public static ScheduledExecutorService getAppScheduledExecutorService() {
        return APP_SCHEDULED;
    }

    public static ScheduledExecutorService createBoundedScheduledExecutorService(String name, int maxThreads) {
        return Executors.newScheduledThreadPool(maxThreads, daemonThreads(name));
    }

    /**
     * At most maxThreads run at a time; the backend pool is not used, the executor's threads are its own.
     */
    public static ExecutorService createBoundedApplicationPoolExecutor(String name, ExecutorService backendExecutor,
        int maxThreads) {
        return Executors.newFixedThreadPool(maxThreads, daemonThreads(name));
    }
}
