/*
 * Hands out one shared fixed pool of ten threads and creates a new pool in its place once the
 * current one has been shut down.
 */
package com.huawei.deveco.common.login.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultThreadPool {
    /**
     * Thread Count
     */
    private static final int THREADS = 10;

    /**
     * Executor Service
     */
    private static volatile ExecutorService executorService = Executors.newFixedThreadPool(THREADS);

    /**
     * 获取线程池
     */
    public static ExecutorService getExecutorService() {
        // A caller that shuts the returned pool down gets a fresh pool on the next call rather
        // than one that rejects tasks.
        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(THREADS);
        }
        return executorService;
    }
}
