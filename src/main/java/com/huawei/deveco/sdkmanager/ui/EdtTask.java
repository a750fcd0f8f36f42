package com.huawei.deveco.sdkmanager.ui;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

/**
 * Task handed to the application's pool: returns what its supplier gives.
 *
 * @param <T> result type
 */
public class EdtTask<T> implements Callable<T> {
    private final Supplier<T> supplier;

    public EdtTask(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    @Override
    public T call() {
        return supplier.get();
    }
}
