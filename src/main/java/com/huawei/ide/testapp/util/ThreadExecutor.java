/*
 * Holds one process-wide thread pool shared by every caller of getInstance.
 */
package com.huawei.ide.testapp.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * thread pool
 *
 */
public final class ThreadExecutor {
    private static final int CORE_POOL_SIZE = 7;

    private static final int MAX_POOL_SIZE = 20;

    private static final int WORK_QUEUE_SIZE = 200;

    private static final BlockingQueue BLOCKING_QUEUE = new ArrayBlockingQueue<>(WORK_QUEUE_SIZE);

    /**
     * Seven threads run first; further tasks queue up to 200, and only a full queue starts extra
     * threads, up to 20. Idle extra threads end after one minute, and with 20 busy and 200 queued
     * a submit throws RejectedExecutionException.
     */
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
        MAX_POOL_SIZE, 1, TimeUnit.MINUTES, BLOCKING_QUEUE);

    private ThreadExecutor() {
    }

    /**
     * getInstance
     *
     * @return
     */
    public static ThreadPoolExecutor getInstance() {
        return THREAD_POOL_EXECUTOR;
    }
}
