/*
 * Runs a task on its own single-thread scheduled executor with a fixed delay between runs, and
 * lets callers pause or resume it without stopping the schedule. Each scheduler tick records a
 * timestamp, so isDeath can tell when ticks stop arriving. cancel stops the schedule only, while
 * dispose also shuts the executor down.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * 周期执行的连接任务，可暂停、恢复，并检测任务是否已停止执行
 */
public class ConnectionTask {
    private final ScheduledExecutorService myScheduledExecutorService;
    private final String myTaskName;
    private final ScheduledFuture<?> schedule;
    private Runnable myTask;
    private volatile boolean running = true; // 是否执行任务
    private AtomicLong updateTime = new AtomicLong(0); // 上次调度的时间
    private long deathRedLine; // 单次传输的红线

    public ConnectionTask(@NotNull String taskName, Runnable task, long delay) {
        myTaskName = taskName;
        myTask = task;
        myScheduledExecutorService = AppExecutorUtil.createBoundedScheduledExecutorService(taskName, 1);
        Runnable controlTask = () -> {
            // The timestamp is refreshed before the running check, so a paused task still counts
            // as alive for isDeath.
            updateTime.set(System.nanoTime());
            if (running) {
                myTask.run();
            }
        };
        // The limit is three delays in nanoseconds: with a delay of 1000 ms it is 3,000,000,000
        // ns, so isDeath turns true after more than 3 s without a tick.
        deathRedLine = TimeUnit.MILLISECONDS.toNanos(delay) * 3;
        // 首次执行延迟50毫秒
        schedule = myScheduledExecutorService.scheduleWithFixedDelay(controlTask, 50, delay, TimeUnit.MILLISECONDS);
        // Set here so that isDeath reports false during the 50 ms before the first tick runs.
        updateTime.set(System.nanoTime());
    }

    public void cancel() {
        schedule.cancel(false);
    }

    public boolean isCancel() {
        return schedule.isCancelled();
    }

    public void pause() {
        running = false;
    }

    public void run() {
        running = true;
    }

    /**
     * Unlike cancel, this also shuts the executor down, so the task cannot be scheduled on it
     * again.
     */
    public void dispose() {
        schedule.cancel(false);
        myScheduledExecutorService.shutdown();
    }

    public boolean isDeath() {
        long currentTime = System.nanoTime();
        return currentTime - updateTime.get() > deathRedLine;
    }
}
