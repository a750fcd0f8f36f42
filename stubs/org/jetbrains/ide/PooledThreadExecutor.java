// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.ide;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application's pool of daemon threads.
 */
public final class PooledThreadExecutor {
    public static final ExecutorService INSTANCE = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ApplicationPool");
        thread.setDaemon(true);
        return thread;
    });

    private PooledThreadExecutor() {
    }
}
