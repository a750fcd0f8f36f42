package com.huawei.ide;

import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.concurrent.ExecutorService;

/**
 * The pool that the tool windows load device data on.
 */
public final class ExecutorUtil {
    public static final ExecutorService poolExecutor =
        AppExecutorUtil.createBoundedApplicationPoolExecutor("DevEco pool", null, 4);

    private ExecutorUtil() {
    }
}
