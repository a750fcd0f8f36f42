// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

import java.util.function.Supplier;

/** A value computed once, on first request; it may be null. */
public abstract class NullableLazyValue<T> {
    private boolean computed;
    private T value;

    protected abstract T compute();

    public synchronized T getValue() {
        if (!computed) {
            value = compute();
            computed = true;
        }
        return value;
    }

    public static <T> NullableLazyValue<T> createValue(Supplier<? extends T> supplier) {
        return new NullableLazyValue<T>() {
            @Override
            protected T compute() {
                return supplier.get();
            }
        };
    }
}
