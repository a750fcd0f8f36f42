package com.huawei.deveco.res.utils;

import com.google.common.cache.Cache;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

/**
 * Reads Guava caches with a loader, handing on the loader's own exception.
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    /**
     * Returns the cached value for the key, computing and storing it first when absent. An
     * exception of the loader is thrown as it is.
     *
     * @param cache the cache
     * @param key the key
     * @param loader computes the value
     * @return the value
     */
    public static <K, V> V getAndUnwrap(Cache<K, V> cache, K key, Supplier<? extends V> loader) {
        try {
            return cache.get(key, loader::get);
        } catch (ExecutionException | UncheckedExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
