// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

import java.util.function.Supplier;

/** Computes its value once, on the first read. */
public abstract class NotNullLazyValue<T> {
    private volatile T value;

    protected abstract T compute();

    public T getValue() {
        T result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = compute();
                    value = result;
                }
            }
        }
        return result;
    }

    public static <T> NotNullLazyValue<T> createValue(Supplier<? extends T> supplier) {
        return new NotNullLazyValue<T>() {
            @Override
            protected T compute() {
                return supplier.get();
            }
        };
    }
}
