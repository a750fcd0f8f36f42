/*
 * Provides one shared executor for background work. It is built once when the class loads. It runs
 * at most 10 tasks at a time, on threads borrowed from the IDE's pooled executor.
 */
package com.huawei.ide.remotetest.util.thread;

import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.concurrent.ExecutorService;

import org.jetbrains.ide.PooledThreadExecutor;

/**
 * <br/>* 线程池
 */
public class DefaultThreadPool {
    private static final ExecutorService EXECUTOR_SERVICE = AppExecutorUtil.createBoundedApplicationPoolExecutor(
            "EMULATORKIT-THREADPOOL", PooledThreadExecutor.INSTANCE, 10);

    /**
     * 获取线程池对象
     *
     * @return ExecutorService
     */
    public static ExecutorService getExecutorService() {
        return EXECUTOR_SERVICE;
    }
}
