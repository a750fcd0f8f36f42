/*
 * Runs a task on a shared pool and waits a bounded time for its result. A lazily created singleton
 * owns the pool. call submits the task and blocks on the Future with the given timeout. If the
 * wait times out or is interrupted, or if the task fails, call cancels the task with interruption
 * and rethrows the same exception.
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
import java.util.concurrent.TimeoutException;

public class CallTimeLimiter {
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, because class initialisation
     * runs only once.
     */
    private static class Holder {
        public static final CallTimeLimiter INSTANCE = new CallTimeLimiter();
    }

    public static final CallTimeLimiter getInstance() {
        return Holder.INSTANCE;
    }

    private CallTimeLimiter() {
    }

    /**
     * With a core size of 0, tasks queue first. Extra threads, up to 4, start only when the queue
     * of 10 is full; after that, submit throws RejectedExecutionException. Idle threads end at
     * once.
     */
    private ExecutorService executorService = new ThreadPoolExecutor(
        0,
        4,
        0L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(10)
    );

    public <R> R call(Callable<R> callable, long timeout, TimeUnit timeUnit)
            throws InterruptedException, ExecutionException, TimeoutException {
        Future<R> future = executorService.submit(callable);
        Objects.requireNonNull(future, "Submit limit task failed");
        try {
            return future.get(timeout, timeUnit);
        } catch (InterruptedException | ExecutionException | TimeoutException exception) {
            // cancel(true) interrupts the worker thread running the task, so a timed-out caller
            // does not leave it occupied by a task that reacts to interruption.
            future.cancel(true);
            throw exception;
        }
    }
}
