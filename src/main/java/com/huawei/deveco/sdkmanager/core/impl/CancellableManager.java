/*
 * Runs a task on a shared pool while the calling thread polls a cancel condition every 500 ms.
 * Each time the condition holds, the supplied runnable runs. The loop ends only when the task is
 * done, so the runnable has to stop the task for cancellation to take effect. The result, or the
 * task's exception wrapped in ExecutionException, then comes from future.get().
 */
package com.huawei.deveco.sdkmanager.core.impl;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class CancellableManager {
    /**
     * Same sizing as CallTimeLimiter's pool but a separate instance: up to 4 threads and 10 queued
     * tasks, and extra threads start only once the queue is full.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(
        0,
        4,
        0L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(10)
    );

    private static class Holder {
        public static final CancellableManager INSTANCE = new CancellableManager();
    }

    public static CancellableManager getInstance() {
        return Holder.INSTANCE;
    }

    private CancellableManager() {
    }

    public <T> T submit(Callable<T> callable, Supplier<Boolean> cancelCondition, Runnable runnable)
            throws ExecutionException, InterruptedException {
        Future<T> future = EXECUTOR.submit(callable);
        Objects.requireNonNull(future, "Submit cancellable task failed");

        while (!future.isDone()) {
            // The runnable runs again on every poll while the condition stays true, so it must
            // tolerate repeated calls.
            if (cancelCondition.get()) {
                runnable.run();
            }
            // An interrupt during the sleep ends the wait with InterruptedException, while the
            // submitted task keeps running.
            Thread.sleep(500L);
        }

        return future.get();
    }
}
