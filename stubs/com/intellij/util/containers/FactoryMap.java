// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.containers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** A map whose get makes and keeps the value of a key it doesn't have yet. */
public final class FactoryMap {
    private FactoryMap() {
    }

    public static <K, V> Map<K, V> create(Function<? super K, ? extends V> factory) {
        return new HashMap<K, V>() {
            @Override
            @SuppressWarnings("unchecked")
            public V get(Object key) {
                return computeIfAbsent((K) key, factory);
            }
        };
    }
}
